/*
 * Unchecked exception for an invalid cyclic invocation; unlike CyclicCompositionException it sits
 * outside the composition exception hierarchy.
 */
package com.misarel.mx.java.exceptions;

public class InvalidCyclicInvocationException extends RuntimeException
{
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public InvalidCyclicInvocationException()
    {
    }
    
    public InvalidCyclicInvocationException(String message)
    {
        super(message);
    }
}
