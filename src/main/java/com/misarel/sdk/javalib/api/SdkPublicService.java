package com.misarel.sdk.javalib.api;

/**
 * Marker of the services that are public: any caller may look them up.
 */
public interface SdkPublicService extends SdkServiceInterface {
}
