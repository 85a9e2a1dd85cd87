/*
 * Function of one argument that returns a value.
 */
package com.misarel.mx.java.elements.primitive;

public interface Func1<TArg, TReturn>
{
    TReturn invoke(final TArg arg);
}
