/*
 * Unchecked exception for an invalid composition; it is the base of CyclicCompositionException, so
 * catching it also catches the cyclic case.
 */
package com.misarel.mx.java.exceptions;

public class InvalidCompositionException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public InvalidCompositionException()
    {
    }
    
    public InvalidCompositionException(String message)
    {
        super(message);
    }
}
