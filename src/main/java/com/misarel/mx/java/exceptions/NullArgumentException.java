/*
 * IllegalArgumentException for a null argument; the keyed event classes pass the argument's name,
 * such as key or callback, as the message.
 */
package com.misarel.mx.java.exceptions;

public class NullArgumentException extends IllegalArgumentException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public NullArgumentException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public NullArgumentException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
