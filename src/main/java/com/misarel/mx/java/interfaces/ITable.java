package com.misarel.mx.java.interfaces;

/**
 * Writable key to value table.
 */
public interface ITable<TKey, TValue> extends IReadableTable<TKey, TValue> {

    /**
     * Adds the item to the table.
     *
     * @param key The key.
     * @param arg The item.
     */
    void add(TKey key, TValue arg);

    /**
     * Puts the item into the table under the specified key.
     *
     * @param key The key.
     * @param arg The item.
     */
    void put(TKey key, TValue arg);

    /**
     * Removes the item with the specified key from the table.
     *
     * @param key The key.
     */
    void remove(TKey key);

    /**
     * Sets the item for the specified key.
     *
     * @param key The key.
     * @param arg The item.
     */
    void set(TKey key, TValue arg);

}
