/*
 * Marker subtype of ExceptionHandler that adds no methods of its own.
 */
package com.misarel.sdk.javalib.exceptions;

public interface UncaughtExceptionHandler extends ExceptionHandler { }
