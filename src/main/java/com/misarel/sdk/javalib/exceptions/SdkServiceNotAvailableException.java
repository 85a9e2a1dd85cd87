package com.misarel.sdk.javalib.exceptions;

/**
 * service/module/provider is not available.
 */
public class SdkServiceNotAvailableException extends SdkException
{
    /**
     * 
     * @param message
     */
    public SdkServiceNotAvailableException(final String message) {
        // This only passes the message to SdkException.
        super(message);
    }
}
