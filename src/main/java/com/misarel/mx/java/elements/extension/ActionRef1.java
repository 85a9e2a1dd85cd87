/*
 * One-argument counterpart of ActionRef: a settable holder of an Action1 whose invoke forwards its
 * argument to the stored delegate.
 */
package com.misarel.mx.java.elements.extension;

import com.misarel.mx.java.elements.primitive.Action1;

public final class ActionRef1<T> extends Ref<Action1<T>> implements Action1<T>
{
    @Override
    public void invoke(final T arg)
    {
        value().invoke(arg);
    }

    public void invokeNullSafe(final T arg)
    {
        if (hasValue()) invoke(arg);
    }
}
