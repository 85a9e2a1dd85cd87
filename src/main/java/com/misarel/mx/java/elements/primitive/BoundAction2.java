/*
 * Action that calls a two-argument delegate with two arguments fixed at construction, passing arg1
 * then arg2; the fields are public and final, and invoke forwards through ActionDefaults.
 */
package com.misarel.mx.java.elements.primitive;

@SuppressWarnings("ClassCanBeRecord")
public final class BoundAction2 implements Action
{
    public final Action2 delegate;
    public final Object arg1;

    public final Object arg2;


    public BoundAction2(final Action2 delegate, final Object arg1, final Object arg2)
    {
        this.delegate = delegate;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }


    @Override
    public final void invoke()
    {
        ActionDefaults.invokeWithArgs(delegate, arg1, arg2);
    }

    @Override
    public Runnable toRunnable()
    {
        return Action.super.toRunnable();
    }
}
