/*
 * Final unchecked exception for failed deserialization, built from either a message or an
 * underlying cause; there is no no-argument constructor, so every construction passes one of them.
 */
package com.misarel.mx.java.exceptions;

public final class DeserializationFailureException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public DeserializationFailureException(String message)
    {
        super(message);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public DeserializationFailureException(Exception cause)
    {
        super(cause);
    }
}
