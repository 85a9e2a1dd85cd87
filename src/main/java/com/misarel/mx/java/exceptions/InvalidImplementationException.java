/*
 * Unchecked exception for an invalid implementation, with message-only, cause-only and
 * message-plus-cause constructors so an underlying failure can be wrapped.
 */
package com.misarel.mx.java.exceptions;

public class InvalidImplementationException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public InvalidImplementationException()
    {
    }
    
    public InvalidImplementationException(String message)
    {
        super(message);
    }
    
    /**
     * Keeping the cause attached preserves its stack trace for later inspection.
     */
    public InvalidImplementationException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
    
    public InvalidImplementationException(Throwable throwable)
    {
        super(throwable);
    }
}
