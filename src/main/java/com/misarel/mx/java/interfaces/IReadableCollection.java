package com.misarel.mx.java.interfaces;

/**
 * Read-only collection.
 */
public interface IReadableCollection<T> extends Iterable<T>, IterableExtensions<T> {

    /**
     * Checks whether the collection is empty (no items).
     *
     * @return Whether the collection is empty.
     */
    @Override
    default boolean isEmpty() {
        return ReadableCollectionDefaults.isEmpty(this);
    }

    /**
     * Gets the number of items in the collection.
     *
     * @return The number of items.
     */
    int size();

}
