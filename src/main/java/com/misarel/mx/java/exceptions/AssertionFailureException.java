/*
 * Unchecked exception, with an optional message, signalling a failed assertion.
 */
package com.misarel.mx.java.exceptions;

public class AssertionFailureException extends RuntimeException
{
    public AssertionFailureException()
    {
        super();
    }
    public AssertionFailureException(String infoOrContext)
    {
        super(infoOrContext);
    }
}
