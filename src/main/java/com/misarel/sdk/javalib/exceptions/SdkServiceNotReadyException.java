package com.misarel.sdk.javalib.exceptions;

/**
 * service/module/provider is available but not ready by configuration.
 */
public class SdkServiceNotReadyException extends SdkException
{
    /**
     * 
     * @param message
     */
    public SdkServiceNotReadyException(final String message) {
        // This only passes the message to SdkException.
        super(message);
    }
}
