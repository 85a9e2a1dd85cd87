/*
 * Default collection-wrapper behavior that forwards add, iterator, remove and size to the wrapped
 * java.util.Collection. It also builds random selection and removal on RandomOps.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.RandomOps;
import com.misarel.mx.java.exceptions.InvalidOperationException;

import java.util.Iterator;

public final class CollectionWrapperDefaults {

    /**
     * Removes by value, so when equal items exist, the wrapped collection's remove decides which
     * copy goes.
     */
    public static <T> T __removeRandom(ICollectionWrapper<T> collection) {
        final T item = collection.__selectRandom();
        collection.remove(item);
        return item;
    }

    public static <T> T __selectRandom(ICollectionWrapper<T> collection) {
        // An empty collection throws here instead of reaching RandomOps.
        if (collection.isEmpty()) throw new InvalidOperationException("isEmpty()");
        return RandomOps.selectSingle(collection);
    }

    public static <T> boolean add(ICollectionWrapper<T> collection, T item) {
        return collection.getWrappedCollection().add(item);
    }

    public static <T> Iterator<T> iterator(ICollectionWrapper<T> collection) {
        return collection.getWrappedCollection().iterator();
    }

    public static <T> boolean remove(ICollectionWrapper<T> collection, T item) {
        return collection.getWrappedCollection().remove(item);
    }

    public static <T> int size(ICollectionWrapper<T> collection) {
        return collection.getWrappedCollection().size();
    }

}
