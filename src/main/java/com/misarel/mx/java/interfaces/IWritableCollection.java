package com.misarel.mx.java.interfaces;

/**
 * Collection that accepts additions and removals.
 */
public interface IWritableCollection<T> {

    boolean add(T item);

    void addAll(Iterable<? extends T> collection);

    void addAll(T... items);

    boolean remove(T item);

}
