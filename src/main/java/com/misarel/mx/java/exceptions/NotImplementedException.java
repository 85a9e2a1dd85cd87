/*
 * Unchecked exception for an unhandled case, whose enum constructor builds the message from the
 * constant, as NullRefExceptionMode does for a mode it does not match.
 */
package com.misarel.mx.java.exceptions;

import com.misarel.mx.java.ObjectOps;

public class NotImplementedException extends RuntimeException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public NotImplementedException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public NotImplementedException(String infoOrContext)
    {
        super(infoOrContext);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    @SuppressWarnings("unchecked")
    public <T extends Enum> NotImplementedException(T _enum)
    {
        // The message is the word Enum followed by the constant's text from ObjectOps.tryToString
        // in single quotes.
        super("Enum '" + ObjectOps.tryToString(_enum) + "'");
    }
}
