package com.misarel.sdk.javalib.exceptions;

/**
 * service/module/provider has not been registered to the SDK, before.
 */
public class SdkNotRegisteredException extends SdkException
{
    /**
     * 
     * @param message
     */
    public SdkNotRegisteredException(final String message) {
        // This only passes the message to SdkException.
        super(message);
    }
}
