package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;

/**
 * Query helpers shared by readable collections.
 */
public interface IterableExtensions<T> extends Iterable<T>, j$.lang.Iterable {

    boolean contains(T item);

    @PendingTests
    boolean containsWhere(Func1<T, Boolean> selector);

    void forElements(Action1<T> action);

    /**
     * First item in iteration order.
     */
    T getFirstItem();

    boolean isEmpty();

    <U> ArrayList<U> select(Func1<T, U> selector);

    ArrayList<T> toArrayList();

    IterableOps.IQueryDefSelect<T> where(Func1<T, Boolean> filter);

}
