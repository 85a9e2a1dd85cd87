/*
 * Callback taking two arguments and returning nothing.
 */
package com.misarel.mx.java.elements.primitive;

public interface Action2<T1, T2>
{
    void invoke(final T1 arg1, final T2 arg2);
}
