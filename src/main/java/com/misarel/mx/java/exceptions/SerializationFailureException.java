/*
 * Final unchecked exception for failed serialization, built from a message or a wrapped cause,
 * paired with DeserializationFailureException for the reverse direction.
 */
package com.misarel.mx.java.exceptions;

public final class SerializationFailureException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public SerializationFailureException(String message)
    {
        super(message);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public SerializationFailureException(Exception cause)
    {
        super(cause);
    }
}
