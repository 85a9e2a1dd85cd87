/*
 * Minimal iteration contract: check for another item, then fetch it.
 */
package com.misarel.mx.java.interfaces;

public interface IEnumerator<T> {

    boolean hasNext();

    T next();

}
