/*
 * Write contract with single add and remove, plus addAll overloads for an iterable or varargs
 * through WritableCollectionDefaults.
 */
package com.misarel.mx.java.interfaces;

public interface IWritableCollection<T> {

    boolean add(T item);

    default void addAll(Iterable<? extends T> collection) {
        WritableCollectionDefaults.addAll(this, collection);
    }

    default void addAll(T... items) {
        WritableCollectionDefaults.addAll(this, items);
    }

    boolean remove(T item);

}
