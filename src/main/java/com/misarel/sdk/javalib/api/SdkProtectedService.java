package com.misarel.sdk.javalib.api;

/**
 * Marker of the services that are protected: only handed out once the SDK is registered.
 */
public interface SdkProtectedService extends SdkServiceInterface {
}
