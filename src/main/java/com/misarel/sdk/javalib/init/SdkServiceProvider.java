package com.misarel.sdk.javalib.init;

/**
 * For classes that implement SdkService interfaces
 */
public @interface SdkServiceProvider {
    // This annotation marks a Java class as being a Service provider for a Service that requires full initialization support.
}
