/*
 * Process-wide listener told when any event starts an invocation, with its name, callback count
 * and arguments, and when it ends.
 */
package com.misarel.mx.java.eventUtil;

import com.misarel.mx.java.DisplayName;

public abstract class GlobalInvocationListener
{
    protected void onInvocationEnded(Object invokedEventReference) { }
    protected void onInvocationStarting(Object invokedEventReference, DisplayName nameOfInvokedEvent, int callbackCount, Object... invocationArgumentArray) { }
}
