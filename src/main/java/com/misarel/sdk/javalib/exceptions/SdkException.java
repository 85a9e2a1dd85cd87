package com.misarel.sdk.javalib.exceptions;

/**
 * This is a checked base type for SDK failures, and its subclasses add no state.
 */
public class SdkException extends Exception
{

    /**
     * An exception within the SDK.
     * 
     * @param message
     */
    public SdkException(final String message) {
        super(message);
    }
}
