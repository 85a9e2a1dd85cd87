package com.misarel.mx.java.interfaces;

/**
 * Read-only collection; also implements the desugared j$ Iterable for library compatibility.
 */
public interface IReadableCollection<T> extends Iterable<T>, IterableExtensions<T>, j$.lang.Iterable {

    /**
     * Checks whether the collection is empty (no items).
     *
     * @return Whether the collection is empty.
     */
    @Override
    boolean isEmpty();

    /**
     * Gets the number of items in the collection.
     *
     * @return The number of items.
     */
    int size();

}
