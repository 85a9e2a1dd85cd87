/*
 * Ordered key-value table that can add at the front and drop the last entry. isEmpty and
 * trimFromRearToSize default to LinkedHashtableDefaults.
 */
package com.misarel.mx.java.interfaces;

public interface ILinkedHashtable<TKey, TValue> extends IReadableTable<TKey, TValue> {

    /// <summary>
    /// Adds an item to the front.
    /// </summary>
    void addToFront(TKey key, TValue value);

    default boolean isEmpty() {
        return LinkedHashtableDefaults.isEmpty(this);
    }

    void remove(TKey key);

    void removeLast();

    int size();

    default void trimFromRearToSize(int maxSize) {
        LinkedHashtableDefaults.trimFromRearToSize(this, maxSize);
    }

}
