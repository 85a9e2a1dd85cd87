/*
 * Signals an operation attempted after disposal; as an InvalidOperationException subclass,
 * handlers catching that broader type receive it too.
 */
package com.misarel.mx.java.exceptions;

public class InvalidPostDisposalOperationException extends InvalidOperationException
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Constructors]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public InvalidPostDisposalOperationException()
    {
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    public InvalidPostDisposalOperationException(String info)
    {
        super(info);
    }
}
