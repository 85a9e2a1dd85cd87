/*
 * No-op Action behind Action.DO_NOTHING; the private constructor stops instances being made
 * outside the class, and invoke delegates to ActionDefaults.doNothing.
 */
package com.misarel.mx.java.elements.primitive;

@SuppressWarnings("ClassCanBeRecord")
public final class DoNothingAction implements Action
{
    public static final DoNothingAction INSTANCE = new DoNothingAction();


    private DoNothingAction()
    {
        // no-op
    }


    @Override
    public final void invoke()
    {
        ActionDefaults.doNothing();
    }

    @Override
    public Runnable toRunnable()
    {
        return Action.super.toRunnable();
    }
}
