package com.misarel.mx.java.eventUtil;

/**
 * Standard InvocationListener to operate on current Event instance (hence usable by <em>local</em> invocation-listeners).
 */
public abstract class InvocationListener
{
    /**
     * Runs in onInvoked's finally block, so it is still called when a callback throws.
     */
    protected void onInvocationEnded() { }
    protected void onInvocationStarting(int callbackCount, Object... invocationArgumentArray) { }
}
