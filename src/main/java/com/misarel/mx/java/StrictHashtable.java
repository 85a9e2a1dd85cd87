package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func2;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Hashtable implementation wrapping a Java Hashtable.
 * Includes derivative shortcut methods and utilities.
 */
@PendingTests
public class StrictHashtable<TKey, TValue> extends AbstractTable<TKey, TValue> {

    /**
     * Hashtable rejects null keys and values.
     */
    private final Hashtable<TKey, TValue> internalInstance = new Hashtable<>();
    /**
     * Index view of the keys, rebuilt lazily: any put, remove or clear only flags it as stale, and
     * the next indexed read rebuilds it.
     */
    private final ArrayList<TKey> cached_keyList = new ArrayList<>();
    private boolean isCachedKeyListRefreshPending = false;

    /**
     * Copies the key-value pairings of a Java Hashtable into a new StrictHashtable.
     * @param instance The buffer of key-value pairings for the cached table.
     * @param <TKey> The type of items stored as keys.
     * @param <TVal> The type of items stored as values.
     * @return The populated StrictHashtable.
     */
    public static <TKey, TVal> StrictHashtable<TKey, TVal> fromCopyOf(Hashtable<TKey, TVal> instance) {
        StrictHashtable<TKey, TVal> entries = new StrictHashtable<>();
        for (TKey key : instance.keySet()) {
            entries.add(key, instance.get(key));
        }
        return entries;
    }

    /**
     * A rebuild takes the Hashtable's key order and throws away any order set by sortKeys.
     */
    private void handlePendingCachedKeyListRefresh() {
        if (! this.isCachedKeyListRefreshPending) {
            // Cache is not pending; Is current.
            return;
        }
        // Cache was pending refresh. Update and do not signal refresh again.
        this.isCachedKeyListRefreshPending = false;
        this.cached_keyList.clear();
        this.cached_keyList.addAll(this.internalInstance.keySet());
    }

    /**
     * Live key view in hash order, not in cached index order.
     */
    public final Iterable<TKey> __getKeys() {
        return this.internalInstance.keySet();
    }

    public final Iterable<TValue> __getValues() {
        return this.internalInstance.values();
    }

    @Override
    protected boolean _containsKey(TKey iKey) {
        return this.internalInstance.containsKey(iKey);
    }

    @Override
    protected TValue _get(TKey key) {
        return this.internalInstance.get(key);
    }

    @Override
    protected void _put(TKey key, TValue value) {
        this.internalInstance.put(key, value);
        this.isCachedKeyListRefreshPending = true;
    }

    @Override
    protected void _remove(TKey key) {
        this.internalInstance.remove(key);
        this.isCachedKeyListRefreshPending = true;
    }

    @Override
    public void clear() {
        this.internalInstance.clear();
        this.isCachedKeyListRefreshPending = true;
    }

    /**
     * Pairs follow the cached key order, so a sortKeys call made since the last change is
     * respected.
     */
    public final ArrayList<AbstractMap.SimpleEntry<TKey, TValue>> composeKeyValuePairs() {
        ArrayList<AbstractMap.SimpleEntry<TKey, TValue>> compositeList = new ArrayList<>();
        for (int iKey = 0; iKey < getKeyCount(); iKey++) {
            compositeList.add(new AbstractMap.SimpleEntry<>(getKeyAt(iKey), getValueFromKeyAtIndex(iKey)));
        }
        return compositeList;
    }

    public TKey getKeyAt(int iKey) {
        handlePendingCachedKeyListRefresh();
        return this.cached_keyList.get(iKey);
    }

    public final int getKeyCount() {
        handlePendingCachedKeyListRefresh();
        return this.cached_keyList.size();
    }

    public TValue getValueFromKeyAtIndex(int iKey) {
        handlePendingCachedKeyListRefresh();
        return this.get(this.cached_keyList.get(iKey));
    }

    /**
     * Removes the entry and disposes its value, which must be an IDisposable.
     */
    public final void removeAndDispose(TKey key) {
        final TValue value = get(key);
        remove(key);
        ((IDisposable) value).dispose();
    }

    public final boolean isEmpty() {
        return this.internalInstance.isEmpty();
    }

    /**
     * The sort holds only until the next put, remove or clear, which marks the cache stale.
     */
    public final void sortKeys(Func2<TKey, TKey, Integer> sortFunc) {
        handlePendingCachedKeyListRefresh();
        CollectionOps.sort(this.cached_keyList, sortFunc);
    }

}
