/*
 * Mutable holder of an Action that is itself an Action, forwarding invoke to whatever is currently
 * stored.
 */
package com.misarel.mx.java.elements.extension;

import com.misarel.mx.java.elements.primitive.Action;

public final class ActionRef extends Ref<Action> implements Action
{
    @Override
    public void invoke()
    {
        value().invoke();
    }

    /**
     * Skips the call when nothing is assigned, rather than failing on a null value.
     */
    public void invokeNullSafe()
    {
        if (hasValue()) invoke();
    }


    @Override
    public Runnable toRunnable()
    {
        return Action.super.toRunnable();
    }
}
