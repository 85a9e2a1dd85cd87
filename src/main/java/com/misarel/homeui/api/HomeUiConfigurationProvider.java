package com.misarel.homeui.api;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

/**
 * The HomeUiConfigurationProvider is used to obtain the configuration object for the HomeUiService
 */
public final class HomeUiConfigurationProvider {

    public static HomeUiConfiguration getHomeUiConfiguration() {
        try {
            return Sdk.service().getService(HomeUiConfiguration.class);
        } catch (Exception e) {
            // Any failure of the service lookup, checked or unchecked, reaches the caller as one
            // SdkRuntimeException.
            throw new SdkRuntimeException("Cannot create HomeUiConfiguration - please inform support");
        }
    }

}
