/*
 * Final exception for calling a deprecated operation; as an InvalidOperationException subclass,
 * handlers of that type catch it, and it cannot be subclassed further.
 */
package com.misarel.mx.java.exceptions;

public final class DeprecatedOperationException extends InvalidOperationException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public DeprecatedOperationException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public DeprecatedOperationException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
