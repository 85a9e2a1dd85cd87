/*
 * Callback taking three arguments and returning nothing.
 */
package com.misarel.mx.java.elements.primitive;

public interface Action3<T1, T2, T3>
{
    void invoke(final T1 arg1, final T2 arg2, final T3 arg3);
}
