/*
 * Callback taking one argument and returning nothing.
 */
package com.misarel.mx.java.elements.primitive;

public interface Action1<T>
{
    void invoke(final T arg);
}
