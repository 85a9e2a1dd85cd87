/*
 * Action that calls a one-argument delegate with an argument fixed at construction; both are
 * public final fields, and the call goes through ActionDefaults.
 */
package com.misarel.mx.java.elements.primitive;

@SuppressWarnings("ClassCanBeRecord")
public final class BoundAction1 implements Action
{
    public final Action1 delegate;
    public final Object arg;


    public BoundAction1(final Action1 delegate, final Object arg)
    {
        this.delegate = delegate;
        this.arg = arg;
    }


    @Override
    public final void invoke()
    {
        ActionDefaults.invokeWithArg(delegate, arg);
    }

    @Override
    public Runnable toRunnable()
    {
        return Action.super.toRunnable();
    }
}
