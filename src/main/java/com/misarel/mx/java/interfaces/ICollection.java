/*
 * Combines the readable and writable collection contracts, adding nothing else.
 */
package com.misarel.mx.java.interfaces;

public interface ICollection<T> extends IReadableCollection<T>, IWritableCollection<T> {

}
