/*
 * Final unchecked exception for an argument whose state rules out the operation, with constructors
 * for a message, a cause, or both.
 */
package com.misarel.mx.java.exceptions;

public final class ArgumentStateException extends IllegalArgumentException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public ArgumentStateException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public ArgumentStateException(String infoOrContext)
    {
        super(infoOrContext);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public ArgumentStateException(Exception cause)
    {
        // With only a cause, Throwable uses the cause's toString as this exception's message.
        super(cause);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public ArgumentStateException(String infoOrContext, Exception cause)
    {
        super(infoOrContext, cause);
    }
}
