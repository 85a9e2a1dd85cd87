package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.ArrayList;

/**
 * Table mapping each key to an ordered list of values.
 */
public interface IHashListTable<TKey, TValue> {

    void addValueToFront(TKey key, TValue value);

    void addValueToRear(TKey key, TValue value);

    /**
     * Returns pointers to all values, across every key, that the selector accepts.
     */
    ArrayList<IElementPtr<TValue>> findAllValuePtrs(Func1<TValue, Boolean> selector);

    ArrayList<TKey> getAllKeys();

    ArrayList<TValue> getAllValues();

    ArrayList<IElementPtr<TValue>> getAllValuePtrs();

    /**
     * Gets the key at the specified index.
     *
     * @param index The index of the key to get.
     * @return The key.
     */
    TKey getKeyAtIndex(int index);

    int getKeyCount();

    /**
     * Number of values stored under the given key.
     */
    int getSize(TKey key);

    int getSizeForKeyAtIndex(int index);

    TValue getValue(TKey key, int index);

    IElementPtr<TValue> getValuePtr(TKey key, int index);

    /**
     * Shifts the later values under that key down by one index.
     */
    void removeValueAtIndex(TKey key, int index);

    /**
     * Returns null when no value under the key matches.
     */
    @Nullable
    TValue tryFindValue(TKey key, Func1<TValue, Boolean> selector);

    @Nullable
    IElementPtr<TValue> tryFindValuePtr(TKey key, Func1<TValue, Boolean> selector);

}
