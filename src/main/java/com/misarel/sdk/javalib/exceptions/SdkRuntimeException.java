package com.misarel.sdk.javalib.exceptions;

/**
 * RuntimeException that indicates a serious problem within the system.  
 */
public class SdkRuntimeException extends RuntimeException
{
    /**
     * A serious problem within the system.
     * 
     * @param message
     */
    public SdkRuntimeException(final String message) {
        // This is unchecked, so it can wrap checked exceptions. The cause keeps the original stack
        // trace.
        super(message);
    }

    public SdkRuntimeException(final Exception e) {
        super(e);
    }

    public SdkRuntimeException(final String message, final Exception e) {
        super(message, e);
    }
}
