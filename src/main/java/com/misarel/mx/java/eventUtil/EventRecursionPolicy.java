/*
 * Two recursion policies; DEFAULT is THROW_EXCEPTION.
 */
package com.misarel.mx.java.eventUtil;

public enum EventRecursionPolicy
{
    THROW_EXCEPTION,
    INGORE_INVOKE;
    
    public static final EventRecursionPolicy DEFAULT = THROW_EXCEPTION;
}
