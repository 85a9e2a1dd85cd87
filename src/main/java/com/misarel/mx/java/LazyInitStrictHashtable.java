package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;

/**
 * Values are created on first lookup of a key and cached in the internal StrictHashtable.
 */
@PendingTests
public abstract class LazyInitStrictHashtable<TKey, TValue> extends AbstractReadableTable<TKey, TValue>
{
	protected boolean canInitializeFromKey(TKey key)
	{
		// Default behaviour is to allow all keys; if it is really needed, override and return
		// 'false' in your implementation.
		return true;
	}
	@Override
	protected final boolean _containsKey(TKey key)
	{
		if (this.internalInstance.containsKey(key)) return true; // Short-circuit: we already contain
																 // this key; therefore the result is true.

		if (this.canInitializeFromKey(key)) { return true; }

		return false;
	}

	@Override
	protected final TValue _get(TKey key)
	{
		// Case: The key already exists ; simply return it.
		if (this.internalInstance.containsKey(key)) {
			return this.internalInstance.get(key);
		}
		else {
			if (!this.canInitializeFromKey(key)) // <- [Throw] An exception is thrown when
												 // 'canInitializeFromKey' returns false.
				throw new IllegalArgumentException("!canInitializeFromKey(key)");

			// Initialize 'key'.
			TValue value = onInitializeFromKey(key);
			// Store the initialized value.
			this.internalInstance.put(key, value);

			return value;
		}
	}
	public final void clear(TKey key)
	{
		// Only keys already stored are cleared; keys not yet initialized are left alone.
		if (!this.internalInstance.containsKey(key)) return; /* void */

		TValue value = this.get(key);
		this.internalInstance.remove(key);

		this.onValueCleared(value);
	} // <- Method

	public final void clearAll()
	{
		// Values are copied before clearing so callbacks run against an already empty table and
		// may safely re-add entries.
		ArrayList<TValue> values = IterableOps.toArrayList(this.internalInstance.__getValues());
		// [Clear] Hashtable
		this.internalInstance.clear();

		for (TValue value : values)
		{
			// [OnCleared] Callback
			this.onValueCleared(value);
		} // <- Foreach: Value
	} // <- Method

	public final void clearWhere(Func1<TKey, Boolean> predicate)
	{
		// Keys are collected first because clearing during the index loop would shift positions
		// and skip entries.
		ArrayList<TKey> matchingKeys = null;

		for (int i = 0; i < this.__getInternalInstance().getKeyCount(); i++)
		{
			TKey key = this.__getInternalInstance().getKeyAt(i);
			if (predicate.invoke(key)) {
				if (matchingKeys == null) matchingKeys = new ArrayList<TKey>();
				matchingKeys.add(key);
			}
		} // <- For: Hashtable Keys

		if (matchingKeys == null) return; /* void */

		// [Clear] All Matching Keys
		for (TKey key : matchingKeys)
		{
			this.clear(key);
		}
	} // <- Method
	public final void initialize(TKey key)
	{
		this.get(key);
	} // <- Method
	protected abstract TValue onInitializeFromKey(TKey key);

	protected void onValueCleared(TValue value)
	{
		// (No events handled through the default implementation).
	} // <- Method
	public static <TKey, TValue> LazyInitStrictHashtable<TKey, TValue> newInstanceWithValueInitFunc(final Func1<TKey, TValue> initFunc)
	{
		return new LazyInitStrictHashtable<TKey, TValue>()
		{
			@Override
			protected TValue onInitializeFromKey(TKey key)
			{
				return initFunc.invoke(key);
			}
		};
	}
	public final StrictHashtable<TKey, TValue> __getInternalInstance()
	{
		return this.internalInstance;
	}

	private final StrictHashtable<TKey, TValue> internalInstance = new StrictHashtable<TKey, TValue>();
}
