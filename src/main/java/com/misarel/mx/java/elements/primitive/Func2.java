/*
 * Function of two arguments that returns a value.
 */
package com.misarel.mx.java.elements.primitive;

public interface Func2<TArg1, TArg2, TReturn>
{
    TReturn invoke(final TArg1 arg1, final TArg2 arg2);
}
