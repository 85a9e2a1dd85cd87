/*
 * Set wrapper that batches change notification. The NonBroadcasting methods only update the set
 * and note a pending change. broadcastPendingChanges later refreshes the ContainsElements property
 * and fires ElementsChanged once for all pending changes. add, remove and clear do both steps in
 * one call. Both notifiers take displayName as their namespace.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.ICollectionWrapper;

import java.util.Collection;
import java.util.HashSet;

public final class ChangeNotifyingHashSet<T> extends ScopeParentableObject<ChangeNotifyingHashSet<T>> implements ICollectionWrapper<T>, IChangeNotifyingReadableHashSet<T> {

	/**
	 * Set by add, remove and clear, broadcasting or not.
	 */
	private boolean areChangesPending;
	private final ChangeNotifyingProperty<Boolean> containsElements =
			new ChangeNotifyingProperty<Boolean>(false).setNamespace(displayName).setDisplayName("ContainsElements");
	public final IChangeNotifyingReadableProperty<Boolean> ContainsElements = containsElements;
	private final ActionEvent onElementsChangedEvent =
			new ActionEvent().setNamespace(displayName).setDisplayName("ElementsChanged");
	public final IActionEvent ElementsChanged = onElementsChangedEvent;
	private final HashSet<T> wrappedInstance = new HashSet<>();


	@Override
	public boolean add(final T element) {
		final boolean didAdd = addNonBroadcasting(element);
		areChangesPending |= didAdd;
		broadcastPendingChanges();
		return didAdd;
	}

	public boolean addNonBroadcasting(T element) {
		// Goes through ICollectionWrapper's default add rather than calling wrappedInstance
		// directly.
		final boolean didAdd = ICollectionWrapper.super.add(element);
		areChangesPending |= didAdd;
		return didAdd;
	}

	public void broadcastPendingChanges() {
		// The property is set on every broadcast, pending or not, so ContainsElements matches the
		// current size even after non-broadcasting edits.
		containsElements.set(wrappedInstance.size() > 0);
		if (areChangesPending) {
			// The flag is cleared before invoking, so a handler that edits and broadcasts again
			// starts with its own fresh pending state.
			areChangesPending = false;
			onElementsChangedEvent.invoke();
		}
	}

	public void clear() {
		// ElementsChanged fires only if the set held elements.
		clearNonBroadcasting();
		broadcastPendingChanges();
	}

	public void clearNonBroadcasting() {
		// For example, clearing an already empty set leaves the flag unchanged, so that clear
		// alone raises no event.
		areChangesPending |= !wrappedInstance.isEmpty();
		wrappedInstance.clear();
	}

	@Override
	public boolean contains(final T element) {
		return wrappedInstance.contains(element);
	}

	@Override
	public IChangeNotifyingReadableProperty<Boolean> getContainsElementsProperty() {
		return containsElements;
	}

	@Override
	public IActionEvent getOnChangedEvent() {
		return onElementsChangedEvent;
	}

	@Override
	public Collection<T> getWrappedCollection() {
		return wrappedInstance;
	}

	@Override
	protected void onDisposed() {
		// Detaches the ContainsElements property from its parent when this object is disposed.
		containsElements.clearParent();
	}

	@Override
	public boolean remove(final T element) {
		final boolean didRemove = removeNonBoardcasting(element);
		areChangesPending |= didRemove;
		broadcastPendingChanges();
		return didRemove;
	}

	public boolean removeNonBoardcasting(T element) {
		// Marks a pending change only when an element was actually removed; the broadcast happens
		// later.
		final boolean didRemove = ICollectionWrapper.super.remove(element);
		areChangesPending |= didRemove;
		return didRemove;
	}

}
