/*
 * Holds a class name, a method name, typed arguments and a receiver, and on each invoke() looks up
 * and calls that method by reflection. Before the call it forces the method accessible, and
 * afterwards it restores the method's previous flag. Because the lookup runs on every call, a
 * wrong class or method name only shows up when invoke() runs. Any failure is logged with its
 * cause chain and the root cause's stack trace, and is then rethrown wrapped in a
 * RuntimeException.
 */
package com.misarel.mx.java.reflectionUtil;

import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.ExceptionOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.SequenceOrder;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action;

import java.lang.reflect.Method;

/**
 * <p> Invokes a declared method, looked up by class name and method name, via reflection. */
public final class DeferredMethodInvocation implements Action {
    public final String delegateClassName;
    public final String delegateMethodName;
    public final MethodArg[] methodArgs;
    /**
     * This is the receiver passed to Method.invoke; it is ignored for static methods, so it may be
     * null for them.
     */
    public final Object delegateCaller;
    public DeferredMethodInvocation(String delegateClassName, String delegateMethodName, MethodArg[] methodArgs, Object delegateCaller) {
        this.delegateClassName = delegateClassName;
        this.delegateMethodName = delegateMethodName;
        this.methodArgs = methodArgs;
        this.delegateCaller = delegateCaller;
    }
    @Override
    public final void invoke() {
        try {
            // getDeclaredMethod searches only the named class and not its superclasses. Parameter
            // types come from each MethodArg's _Class and must match exactly, so an Integer
            // argument from newImplicit does not match an int parameter.
            Method method = Class.forName(delegateClassName).getDeclaredMethod(this.delegateMethodName, ArrayOps.convert(methodArgs, Class.class, methodArg -> methodArg._Class));
            boolean methodAccessible = method.isAccessible();
            method.setAccessible(true);
            try {
                // The argument values are passed in the same order as the types used for the
                // lookup.
                method.invoke(this.delegateCaller, ArrayOps.convert(methodArgs, Object.class, methodArg -> methodArg.Value));
            } finally {
                // This runs in finally, so the accessibility flag is reset even when the invoked
                // method throws.
                method.setAccessible(methodAccessible);
            }
        } catch(Exception e) {
            String sCauseChain;
            // Building the cause chain is guarded on its own so that a failure while formatting
            // cannot replace the original exception.
            try {
                sCauseChain = "Cause-chain: "
                        + StringOps.appendEndToEndSeparatedBy(" --> ",
                        ExceptionOps.getCauseChainIncl(e, SequenceOrder.FIRST_TO_LAST),
                        ObjectOps.GET_SIMPLE_CLASS_NAME
                );
            } catch(Exception e1) {
                Logger.DIRECT.e(MethodOps.class, "Failed to compose 'cause-chain'.");
                sCauseChain = "Cause-chain: " + "N/A";
            }
            String eMessage = "--- UNCAUGHT EXCEPTION ---\n"
                    + sCauseChain
                    + "\n"
                    + ExceptionOps.stackTraceToString(ExceptionOps.getRootCause(e));
            Logger.DIRECT.e(MethodOps.class, eMessage);
            // The original exception is wrapped, not its root cause, so callers can still walk the
            // full chain.
            throw new RuntimeException(e);
        }
    }
}
