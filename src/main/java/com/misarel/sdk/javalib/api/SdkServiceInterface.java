package com.misarel.sdk.javalib.api;

/**
 * Marker of every interface the SDK hands out through its service lookup.
 */
public interface SdkServiceInterface {
}
