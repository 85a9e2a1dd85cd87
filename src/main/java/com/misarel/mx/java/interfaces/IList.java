/*
 * List contract combining indexed reads, writes and clearing.
 */
package com.misarel.mx.java.interfaces;

public interface IList<T> extends IReadableList<T>, IWritableCollection<T> {

    void clear();

}
