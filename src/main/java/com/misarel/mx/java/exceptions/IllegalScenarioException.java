/*
 * Unchecked exception for a scenario that must not occur, offering every combination of optional
 * message and cause.
 */
package com.misarel.mx.java.exceptions;

public class IllegalScenarioException extends RuntimeException
{
    public IllegalScenarioException()
    {
        super();
    }
    
    public IllegalScenarioException(String message)
    {
        super(message);
    }
    
    public IllegalScenarioException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
    
    public IllegalScenarioException(Throwable throwable)
    {
        super(throwable);
    }
}
