/*
 * Walks a throwable's cause links to return the chain as an array, with or without the starting
 * throwable and in either order. Also finds the deepest cause and renders a throwable with its
 * stack frames as text.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;

import java.util.ArrayList;
import java.util.Collections;

public final class ExceptionOps {

    //region Constructors

    private ExceptionOps() { }

    //endregion

    //region Functions

    private static Throwable[] getCauseChain(Throwable arg, SequenceOrder order, boolean includeInitialThrowable) {
        if (order == null) {
            // The order is checked before any walking, so a null order fails even for a throwable
            // without causes.
            throw new NullArgumentException("order");
        }
        ArrayList<Throwable> innerThrowables = new ArrayList<>();
        if (includeInitialThrowable) {
            innerThrowables.add(arg);
        }
        // Collected outermost first, so LAST_TO_FIRST keeps this order and FIRST_TO_LAST reverses
        // it to start at the root cause.
        while (arg.getCause() != null) {
            arg = arg.getCause();
            innerThrowables.add(arg);
        }
        switch (order) {
            case FIRST_TO_LAST:
                Collections.reverse(innerThrowables);
                break;
            case LAST_TO_FIRST:
                // No action.
                break;
            default:
                throw new UnexpectedDeclarationException(order.name());
        }
        // For example, A caused by B caused by C, included and FIRST_TO_LAST, gives [C, B, A].
        return innerThrowables.toArray(new Throwable[0]);
    }

    public static Throwable[] getCauseChainExcl(Throwable arg, SequenceOrder order) {
        return getCauseChain(arg, order, false);
    }

    public static Throwable[] getCauseChainIncl(Throwable arg, SequenceOrder direction) {
        return getCauseChain(arg, direction, true);
    }

    public static Throwable getRootCause(Throwable arg) {
        try {
            while (arg.getCause() != null) {
                arg = arg.getCause();
            }
        } catch (Exception ignore) { }
        return arg;
    }

    public static String stackTraceToString(Throwable arg) {
        final StackTraceElement[] stackTrace = arg.getStackTrace();
        // The first line is the throwable's toString, followed by one line per stack frame.
        String r = arg.toString();
        for (int i = 0; i < stackTrace.length; i++) {
            r += ("\n" + stackTrace[i]);
        }
        return r;
    }

    //endregion

}
