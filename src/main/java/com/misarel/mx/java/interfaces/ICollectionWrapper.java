package com.misarel.mx.java.interfaces;

import java.util.Collection;
import java.util.Iterator;

/**
 * Collection that forwards its operations to a wrapped java.util.Collection.
 */
public interface ICollectionWrapper<T> extends IReadableCollection<T>, IWritableCollection<T> {

    Collection<T> getWrappedCollection();

    /**
     * Picks a random item and removes it; fails when the collection is empty.
     */
    T __removeRandom();

    T __selectRandom();

    @Override
    boolean add(T item);

    @Override
    Iterator<T> iterator();

    @Override
    boolean remove(T item);

    @Override
    int size();

}
