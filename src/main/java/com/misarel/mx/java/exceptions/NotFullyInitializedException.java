/*
 * Unchecked exception for using an object before its initialization has completed, with an
 * optional context message.
 */
package com.misarel.mx.java.exceptions;

public class NotFullyInitializedException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public NotFullyInitializedException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public NotFullyInitializedException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
