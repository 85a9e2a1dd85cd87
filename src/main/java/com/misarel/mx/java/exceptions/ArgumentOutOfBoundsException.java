/*
 * Unchecked exception for an argument outside its allowed range; as an IllegalArgumentException it
 * is caught together with other argument errors.
 */
package com.misarel.mx.java.exceptions;

public final class ArgumentOutOfBoundsException extends IllegalArgumentException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public ArgumentOutOfBoundsException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public ArgumentOutOfBoundsException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
