/*
 * Partially applies a two-argument action by fixing its first argument, yielding a one-argument
 * action.
 */
package com.misarel.mx.java.elements.primitive;

public final class Action2Binder
{
    public static <T1, T2> Action1<T2> bindFirst(final T1 arg1, final Action2<T1, T2> delegate)
    {
        return arg2 -> delegate.invoke(arg1, arg2);
    }
}
