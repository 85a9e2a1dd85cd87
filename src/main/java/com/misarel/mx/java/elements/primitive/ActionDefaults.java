/*
 * Static helpers behind the action types: adapting an Action to a Runnable, calling raw-typed
 * delegates, binding arguments into BoundAction1 or BoundAction2, and the empty body used by
 * DoNothingAction.
 */
package com.misarel.mx.java.elements.primitive;

public final class ActionDefaults
{
    public static Runnable toRunnable(final Action action)
    {
        return () -> {
            action.invoke();
        };
    }


    /**
     * Takes raw types so bound actions can pass their stored Object arguments straight to the
     * delegate.
     */
    public static void invokeWithArg(final Action1 delegate, final Object arg)
    {
        delegate.invoke(arg);
    }


    public static void invokeWithArgs(final Action2 delegate, final Object arg1, final Object arg2)
    {
        delegate.invoke(arg1, arg2);
    }


    /**
     * The typed delegate is widened to the raw type to fit BoundAction1's Object fields; the
     * argument is captured once here and passed on every invoke.
     */
    public static <T> Action bindAction(final T arg, final Action1<T> delegate)
    {
        final Action1 boxedDelegate = delegate;
        final Action action = new BoundAction1(boxedDelegate, arg);

        return action;
    }


    public static <T1, T2> Action bindAction2(final T1 arg1, final T2 arg2, final Action2<T1, T2> delegate)
    {
        final Action2 boxedDelegate = delegate;
        final Action action = new BoundAction2(boxedDelegate, arg1, arg2);

        return action;
    }


    public static void doNothing()
    {
        // no-op
    }
}
