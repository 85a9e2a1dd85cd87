/*
 * Handle that reads or removes one element of some container.
 */
package com.misarel.mx.java.interfaces;

public interface IElementPtr<T> {

    T getElement();

    void removeElement();

}
