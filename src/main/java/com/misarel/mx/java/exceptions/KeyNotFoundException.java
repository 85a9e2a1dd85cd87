/*
 * Unchecked exception for a lookup whose key is absent, carrying an optional message that names
 * the context.
 */
package com.misarel.mx.java.exceptions;

public class KeyNotFoundException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public KeyNotFoundException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public KeyNotFoundException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
