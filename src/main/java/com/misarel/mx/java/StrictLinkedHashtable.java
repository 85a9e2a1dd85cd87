/*
 * Keeps key-value pairs in an explicit order. Keys sit in a linked list, and a key-to-position
 * table is kept in step with it so that remove can find a key's position without scanning.
 * addToFront puts a key at position 0 and raises every later position by one; remove lowers the
 * positions after the removed key. Values live in a separate table, which containsKey consults.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.ILinkedHashtable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.LinkedList;

@PendingTests
/**
 * Simple implementation of ILinkedHashtable.
 */
public final class StrictLinkedHashtable<TKey, TValue> implements ILinkedHashtable<TKey, TValue> {

    /**
     * A key's position in this list must always equal its value in keyVsIndex.
     */
    private final LinkedList<TKey> indicedKeys = new LinkedList<>();
    private final StrictHashtable<TKey, Integer> keyVsIndex = new StrictHashtable<>();
    private final StrictHashtable<TKey, TValue> keyVsValue = new StrictHashtable<>();

    @Override
    public void addToFront(TKey key, TValue value) {
        if (key == null) {
            throw new NullArgumentException("key");
        }
        // NOTE: Pulls up existing value if already exists.
        remove(key);
        // Because remove runs first, re-adding an existing key moves it to the front instead of
        // duplicating it.
        this.indicedKeys.addFirst(key);
        this.keyVsIndex.add(key, 0);
        this.keyVsValue.add(key, value);
        // Rebuild index starting from second item.
        for (int iKey = 1; iKey < this.indicedKeys.size(); iKey++) {
            // Example: with keys [b, c] at 0 and 1, addToFront(a) gives [a, b, c], and this loop
            // raises b to 1 and c to 2.
            IntOps.increment(this.keyVsIndex, this.indicedKeys.get(iKey), false);
        }
    }

    @Override
    public boolean containsKey(TKey key) {
        return this.keyVsValue.containsKey(key);
    }

    @Override
    public TValue get(TKey key) {
        return this.keyVsValue.get(key);
    }

    @Override
    public void remove(TKey key) {
        if (key == null) {
            throw new NullArgumentException("key");
        }
        if (!containsKey(key)) {
            return;
        }
        // Example: with keys [a, b, c], remove(a) reads index 0, lowers b and c to 0 and 1, then
        // drops a from the list and both tables.
        int iKey = this.keyVsIndex.get(key);
        // Rebuild index only to all keys beyond key index.
        for (int iKeyPiecewiseStartPlusOne = iKey+1; iKeyPiecewiseStartPlusOne < indicedKeys.size(); iKeyPiecewiseStartPlusOne++) {
            // Knock down the index.
            IntOps.decrement(this.keyVsIndex, this.indicedKeys.get(iKeyPiecewiseStartPlusOne), false);
        }
        // Remove the indiced key.
        this.indicedKeys.remove(iKey);
        // Must refer by key instead of keyIndice reference.
        this.keyVsIndex.remove(key);
        this.keyVsValue.remove(key);
    }

    @Override
    public void removeLast() {
        // On an empty table, getLast throws NoSuchElementException.
        remove(this.indicedKeys.getLast());
    }

    @Override
    public int size() {
        return this.indicedKeys.size();
    }

}
