/*
 * Function of three arguments that returns a value.
 */
package com.misarel.mx.java.elements.primitive;

public interface Func3<TArg1, TArg2, TArg3, TReturn>
{
    TReturn invoke(final TArg1 arg1, final TArg2 arg2, final TArg3 arg3);
}
