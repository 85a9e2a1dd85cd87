/*
 * IllegalArgumentException for an argument that contains a null element, taking an optional
 * context message.
 */
package com.misarel.mx.java.exceptions;

public class NullElementInArgumentException extends IllegalArgumentException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public NullElementInArgumentException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public NullElementInArgumentException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
