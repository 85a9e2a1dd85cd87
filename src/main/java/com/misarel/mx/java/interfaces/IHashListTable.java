/*
 * Table that maps each key to an ordered list of values. Values can be added at the front or rear
 * and are addressed by key plus position. Keys can also be reached by position through
 * getKeyAtIndex and getKeyCount. The default methods pass to HashListTableDefaults to collect
 * keys, values and element pointers, or to search one key's values with a selector.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.ArrayList;

public interface IHashListTable<TKey, TValue> {

    void addValueToFront(TKey key, TValue value);

    void addValueToRear(TKey key, TValue value);

    default ArrayList<IElementPtr<TValue>> findAllValuePtrs(Func1<TValue, Boolean> selector) {
        return HashListTableDefaults.findAllValuePtrs(this, selector);
    }

    default ArrayList<TKey> getAllKeys() {
        return HashListTableDefaults.getAllKeys(this);
    }

    default ArrayList<TValue> getAllValues() {
        return HashListTableDefaults.getAllValues(this);
    }

    default ArrayList<IElementPtr<TValue>> getAllValuePtrs() {
        return HashListTableDefaults.getAllValuePtrs(this);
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
        return HashListTableDefaults.getSizeForKeyAtIndex(this, index);
    }

    TValue getValue(TKey key, int index);

    default IElementPtr<TValue> getValuePtr(TKey key, int index) {
        return HashListTableDefaults.getValuePtr(this, key, index);
    }

    void removeValueAtIndex(TKey key, int index);

    @Nullable
    default TValue tryFindValue(TKey key, Func1<TValue, Boolean> selector) {
        // The unchecked cast turns the raw result from HashListTableDefaults back into TValue.
        return (TValue) HashListTableDefaults.tryFindValue(this, key, selector);
    }

    /**
     * May return null, like tryFindValue, when nothing is found.
     */
    @Nullable
    default IElementPtr<TValue> tryFindValuePtr(TKey key, Func1<TValue, Boolean> selector) {
        return HashListTableDefaults.tryFindValuePtr(this, key, selector);
    }

}
