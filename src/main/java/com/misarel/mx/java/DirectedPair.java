/*
 * A Tuple2 whose two items share one type T.
 */
package com.misarel.mx.java;

public class DirectedPair <T> extends Tuple2<T, T>
{
    public DirectedPair(final T item1, final T item2) { super(item1, item2); }
}
