package com.misarel.mx.java.exceptions;

/**
 * An exception thrown when a component has determined that it is
 * in a condition that it cannot recover from.
 * The {@link #getCause() wrapped exception}, if given, represents the exception
 * which caused that condition.
 */
public class FailsafeException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public FailsafeException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public FailsafeException(String infoOrContext)
    {
        // Use when no underlying exception exists to wrap.
        super(infoOrContext);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public FailsafeException(Exception wrappedException)
    {
        super(wrappedException);
    }
}
