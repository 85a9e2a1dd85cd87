/*
 * Unchecked exception for an invalid scenario, providing every combination of optional message and
 * cause.
 */
package com.misarel.mx.java.exceptions;

public class InvalidScenarioException extends RuntimeException
{
    public InvalidScenarioException()
    {
        super();
    }
    
    public InvalidScenarioException(String message)
    {
        super(message);
    }
    
    public InvalidScenarioException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
    
    public InvalidScenarioException(Throwable throwable)
    {
        super(throwable);
    }
}
