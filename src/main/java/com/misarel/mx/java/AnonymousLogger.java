/*
 * Base logger with five abstract level methods that take an arbitrary tag. The final overloads
 * build on them by turning a Class into a tag string, mapping a LogLevel onto the matching method,
 * or logging a throwable's stack trace as a string.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.exceptions.NotImplementedException;

@SuppressWarnings("unused")
public abstract class AnonymousLogger
{
    private static String composeDisplayNameFor(Class contextType) {
        // Prefixes the class display name from ClassOps with the fixed marker "::DIRECT::", giving
        // the tag that all Class-based overloads share.
        return "::DIRECT::" + ClassOps.composeDisplayNameFor(contextType);
    }

    public abstract void d(Object tag, Object arg);
    public abstract void e(Object tag, Object arg);
    public abstract void i(Object tag, Object arg);
    public abstract void v(Object tag, Object arg);
    public abstract void w(Object tag, Object arg);

    public final void __withMode(LogLevel mode, Object tag, Object arg) {
        // TRACE maps to the verbose method v; a LogLevel constant not listed here raises
        // NotImplementedException instead of being dropped.
        switch(mode) {
            case TRACE: v(tag, arg); return;
            case DEBUG: d(tag, arg); return;
            case INFO: i(tag, arg); return;
            case WARN: w(tag, arg); return;
            case ERROR: e(tag, arg); return;
            default: throw new NotImplementedException(mode);
        }
    }

    public final void d(Class contextType, Object arg) {
        d(composeDisplayNameFor(contextType), arg);
    }

    public final void e(Class contextType, Object arg) {
        e(composeDisplayNameFor(contextType), arg);
    }

    /**
     * Logs the stack trace of the given throwable at error level.
     */
    public final void eStackTrace(Object tag, Throwable arg) {
        // The trace is turned into a string by ExceptionOps first, so the subclass receives it as
        // an ordinary message argument.
        e(tag, ExceptionOps.stackTraceToString(arg));
    }

    public final void i(Class contextType, Object arg) {
        i(composeDisplayNameFor(contextType), arg);
    }

    public final void v(Class contextType, Object arg) {
        v(composeDisplayNameFor(contextType), arg);
    }

    public final void w(Class contextType, Object arg) {
        w(composeDisplayNameFor(contextType), arg);
    }

    /**
     * Logs the stack trace of the given throwable at warning level.
     */
    public final void wStackTrace(Object tag, Throwable arg) {
        w(tag, ExceptionOps.stackTraceToString(arg));
    }

    public final void eStackTrace(Class contextType, Throwable arg) {
        // The Class overloads route through the Object-tag versions, so the marker prefix is
        // applied exactly once.
        eStackTrace(composeDisplayNameFor(contextType), arg);
    }

    public final void wStackTrace(Class contextType, Throwable arg) {
        wStackTrace(composeDisplayNameFor(contextType), arg);
    }
}
