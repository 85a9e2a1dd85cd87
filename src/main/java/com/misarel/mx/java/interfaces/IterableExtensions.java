/*
 * Adds query helpers to Iterable: membership, selector search, per-item actions, first item,
 * emptiness, projection, copying to an ArrayList and filtered queries. Each one delegates to
 * IterableExtensionsDefaults.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;

public interface IterableExtensions<T> extends Iterable<T> {

    default boolean contains(T item) {
        return IterableExtensionsDefaults.contains(this, item);
    }

    @PendingTests
    default boolean containsWhere(Func1<T, Boolean> selector) {
        return IterableExtensionsDefaults.containsWhere(this, selector);
    }

    default void forElements(Action1<T> action) {
        IterableExtensionsDefaults.forElements(this, action);
    }

    default T getFirstItem() {
        return IterableExtensionsDefaults.getFirstItem(this);
    }

    /**
     * IReadableCollection overrides this default with its own ReadableCollectionDefaults version.
     */
    default boolean isEmpty() {
        return IterableExtensionsDefaults.isEmpty(this);
    }

    default <U> ArrayList<U> select(Func1<T, U> selector) {
        // The raw Func1 cast and the unchecked result cast carry U through without generic
        // checking.
        return (ArrayList<U>) IterableExtensionsDefaults.select(this, (Func1) selector);
    }

    default ArrayList<T> toArrayList() {
        return IterableExtensionsDefaults.toArrayList(this);
    }

    default IterableOps.IQueryDefSelect<T> where(Func1<T, Boolean> filter) {
        return IterableExtensionsDefaults.where(this, filter);
    }

}
