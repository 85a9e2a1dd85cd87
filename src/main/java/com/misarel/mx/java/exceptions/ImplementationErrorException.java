/*
 * Unchecked exception signalling an implementation error, mirroring the four RuntimeException
 * constructors for message and cause.
 */
package com.misarel.mx.java.exceptions;

public class ImplementationErrorException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public ImplementationErrorException()
    {
        super();
    }
    
    public ImplementationErrorException(String message)
    {
        super(message);
    }
    
    public ImplementationErrorException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
    
    /**
     * With only a cause, Throwable uses the cause's toString as the message, so the wrapped
     * error's text stays visible.
     */
    public ImplementationErrorException(Throwable throwable)
    {
        super(throwable);
    }
}
