package com.misarel.sdk.javalib.exceptions;

/**
 * An ExceptionHandler is notified in the case of an exception. The handler is
 * responsible for handling the exception.
 */
public interface ExceptionHandler {
    /**
     * This receives the thread on which the throwable occurred, together with the throwable
     * itself.
     */
    public void exception(final Thread t, final Throwable e);
}
