/*
 * Unchecked exception for using something before it has fully loaded; it shares no base with
 * NotFullyInitializedException beyond RuntimeException.
 */
package com.misarel.mx.java.exceptions;

public class NotFullyLoadedException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public NotFullyLoadedException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public NotFullyLoadedException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
