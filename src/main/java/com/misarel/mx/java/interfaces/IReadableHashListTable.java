/*
 * Declares the same members as IHashListTable: key-to-value-list storage with adds at either end
 * and access by key plus position. Its default methods delegate to ReadableHashListTableDefaults
 * instead. Keys are reachable by position through getKeyAtIndex and getKeyCount.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.ArrayList;

public interface IReadableHashListTable<TKey, TValue> {

    void addValueToFront(TKey key, TValue value);

    void addValueToRear(TKey key, TValue value);

    default ArrayList<IElementPtr<TValue>> findAllValuePtrs(Func1<TValue, Boolean> selector) {
        return ReadableHashListTableDefaults.findAllValuePtrs(this, selector);
    }

    default ArrayList<TKey> getAllKeys() {
        return ReadableHashListTableDefaults.getAllKeys(this);
    }

    default ArrayList<TValue> getAllValues() {
        return ReadableHashListTableDefaults.getAllValues(this);
    }

    default ArrayList<IElementPtr<TValue>> getAllValuePtrs() {
        return ReadableHashListTableDefaults.getAllValuePtrs(this);
    }

    /**
     * Gets the key at the specified index.
     *
     * @param index The index of the key to get.
     * @return The key.
     */
    TKey getKeyAtIndex(int index);

    int getKeyCount();

    /**
     * Number of values held under a single key.
     */
    int getSize(TKey key);

    /**
     * Combines a key lookup by position with getSize for that key.
     */
    default int getSizeForKeyAtIndex(int index) {
        return ReadableHashListTableDefaults.getSizeForKeyAtIndex(this, index);
    }

    TValue getValue(TKey key, int index);

    default IElementPtr<TValue> getValuePtr(TKey key, int index) {
        return ReadableHashListTableDefaults.getValuePtr(this, key, index);
    }

    void removeValueAtIndex(TKey key, int index);

    @Nullable
    default TValue tryFindValue(TKey key, Func1<TValue, Boolean> selector) {
        // The unchecked cast turns the raw result from ReadableHashListTableDefaults back into
        // TValue.
        return (TValue) ReadableHashListTableDefaults.tryFindValue(this, key, selector);
    }

    /**
     * May return null, like tryFindValue, when nothing is found.
     */
    @Nullable
    default IElementPtr<TValue> tryFindValuePtr(TKey key, Func1<TValue, Boolean> selector) {
        return ReadableHashListTableDefaults.tryFindValuePtr(this, key, selector);
    }

}
