/*
 * A set whose edits are queued as actions and applied in order only when pushChanges runs; until
 * then, containsCached and the size reflect the last pushed state. Because the order is kept,
 * adding and then removing the same item leaves it absent.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action;

import lombok.val;

import java.util.LinkedList;

/**
 * Call containsCached(item) or getCachedElements() to access the contents of the set.
 */
public final class BufferedSet<T>
{
	private final StrictHashSet<T> elements = new StrictHashSet<T>();

	private final LinkedList<Action> pendingChanges =
		new LinkedList<Action>();

	public void addDeferred(final T item)
	{
		pendingChanges.addLast(new Action()
		{
			@Override public void invoke() { elements.add(item); }
		});
	}

	/**
	 * The clear is queued after any earlier actions, so the set ends up empty once all are
	 * replayed.
	 */
	public void clearAndPushChanges() { clearDeferred(); pushChanges(); }

	public void clearDeferred()
	{
		pendingChanges.addLast(new Action()
		{
			@Override public void invoke() { elements.clear(); }
		});
	}

	public boolean containsCached(T item) { return elements.contains(item); }

	/**
	 * Returns the live set, not a copy, so later pushes show through it.
	 */
	public Iterable<T> getCachedElements() { return elements; }

	public int getCachedSize() { return elements.size(); }

	public void pushChanges()
	{
		for (val action : pendingChanges) { action.invoke(); }
		// The queue is emptied after replay so each action runs once.
		pendingChanges.clear();
	}

	public void removeDeferred(final T item)
	{
		pendingChanges.addLast(new Action()
		{
			@Override public void invoke() { elements.remove(item); }
		});
	}
}
