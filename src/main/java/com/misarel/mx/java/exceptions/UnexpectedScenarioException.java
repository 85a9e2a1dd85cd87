/*
 * Unchecked exception for an unexpected scenario, with constructors for every combination of
 * message and cause.
 */
package com.misarel.mx.java.exceptions;

public class UnexpectedScenarioException extends RuntimeException
{
    public UnexpectedScenarioException()
    {
        super();
    }
    public UnexpectedScenarioException(String message)
    {
        super(message);
    }
    public UnexpectedScenarioException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
    public UnexpectedScenarioException(Throwable throwable)
    {
        super(throwable);
    }
}
