/*
 * Chooses which exception type reports a null reference, so callers can configure the failure
 * through one value. instantiateNew builds the exception and leaves throwing it to the caller.
 */
package com.misarel.mx.java.exceptions;

public enum NullRefExceptionMode
{
    NULL_POINTER,
    NULL_ARGUMENT,
    INVALID_OPERATION,
    FAILSAFE;
    
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Static Properties]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public static final NullRefExceptionMode DEFAULT = NULL_ARGUMENT;
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Methods & Functions]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    public RuntimeException instantiateNew(String subjectRefIdentifier)
    {
        // For example instantiateNew("key") gives the message key == null.
        final String message = subjectRefIdentifier + " == null";
        // Each mode returns its own exception type, and there is a case for each of the four
        // constants.
        switch (this)
        {
            case NULL_POINTER:
                return new NullPointerException(message);
            case NULL_ARGUMENT:
                return new NullArgumentException(message);
            case INVALID_OPERATION:
                return new InvalidOperationException(message);
            case FAILSAFE:
                return new FailsafeException(message);
        }
        // Only reached for a constant with no case above; it is thrown, not returned.
        throw new NotImplementedException(this);
    }
}
