package com.misarel.sdk.javalib.api;

/**
 * Marker of the services that are private: looked up by the SDK modules themselves.
 */
public interface SdkPrivateService extends SdkServiceInterface {
}
