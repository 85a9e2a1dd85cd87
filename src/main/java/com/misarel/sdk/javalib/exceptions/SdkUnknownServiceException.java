package com.misarel.sdk.javalib.exceptions;

/**
 * service/module/provider is unknown by configuration 
 * 
 */
public class SdkUnknownServiceException extends SdkException
{

    /**
     * An exception within the SDK.
     * 
     * @param message
     */
    public SdkUnknownServiceException(final String message) {
        // This only passes the message to SdkException.
        super(message);
    }
}
