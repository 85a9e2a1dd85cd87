package com.misarel.mx.java.interfaces;

/**
 * List with efficient insertion and removal at both ends.
 */
public interface ILinkedList<T> extends IList<T> {

    /**
     * Adds an item to the beginning of the list.
     *
     * @param item The item to add.
     */
    void addFirst(T item);

    /**
     * Adds an item to the end of the list.
     *
     * @param item The item to add.
     */
    void addLast(T item);

    @Override
    boolean contains(T item);

    /**
     * Removes and returns the first item.
     */
    T removeFirst();

    T removeLast();

}
