/*
 * Argument-free callback with a shared no-op instance and a Runnable adapter built by
 * ActionDefaults.
 */
package com.misarel.mx.java.elements.primitive;

public interface Action
{
    static final Action DO_NOTHING = DoNothingAction.INSTANCE;

    void invoke();

    default Runnable toRunnable()
    {
        return ActionDefaults.toRunnable(this);
    }
}
