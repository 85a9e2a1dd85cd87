/*
 * Unchecked exception for a key that is already present where it must be unique, with an optional
 * context message.
 */
package com.misarel.mx.java.exceptions;

public class DuplicateKeyException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public DuplicateKeyException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public DuplicateKeyException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
