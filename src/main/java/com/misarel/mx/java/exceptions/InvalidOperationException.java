/*
 * Unchecked exception for an operation not allowed in the current state; it is the base of the
 * deprecated-operation and post-disposal exceptions.
 */
package com.misarel.mx.java.exceptions;

public class InvalidOperationException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public InvalidOperationException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public InvalidOperationException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
