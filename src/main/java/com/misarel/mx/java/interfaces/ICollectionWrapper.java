/*
 * Collection contract built on a wrapped java.util.Collection. Implementers supply
 * getWrappedCollection, and add, iterator, remove and size forward to it through
 * CollectionWrapperDefaults.
 */
package com.misarel.mx.java.interfaces;

import java.util.Collection;
import java.util.Iterator;

public interface ICollectionWrapper<T> extends IReadableCollection<T>, IWritableCollection<T> {

    Collection<T> getWrappedCollection();

    /**
     * Picks an item with __selectRandom, then removes it by value; throws when the collection is
     * empty.
     */
    default T __removeRandom() {
        return CollectionWrapperDefaults.__removeRandom(this);
    }

    default T __selectRandom() {
        return CollectionWrapperDefaults.__selectRandom(this);
    }

    @Override
    default boolean add(T item) {
        return CollectionWrapperDefaults.add(this, item);
    }

    @Override
    default Iterator<T> iterator() {
        return CollectionWrapperDefaults.iterator(this);
    }

    @Override
    default boolean remove(T item) {
        return CollectionWrapperDefaults.remove(this, item);
    }

    @Override
    default int size() {
        return CollectionWrapperDefaults.size(this);
    }

}
