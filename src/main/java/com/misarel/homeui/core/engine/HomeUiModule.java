/*
 * Holds the home UI configuration for the rest of the module: configure copies the
 * HomeUiConfigurationImpl out of the SDK configuration, and screens such as HomeFragment read it
 * through get().
 */
package com.misarel.homeui.core.engine;

import com.misarel.homeui.core.services.HomeUiConfigurationImpl;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

/**
 * SDK module of the home UI; holds the configuration the app gave.
 */
@SdkModule
public final class HomeUiModule extends SdkModuleClass {

    /**
     * Null until configure has run; HomeFragment reads its offerwall state to decide whether to
     * show the surveys and offers cards.
     */
    public HomeUiConfigurationImpl configuration;

    public static HomeUiModule get() {
        return SdkModuleClass.get(HomeUiModule.class);
    }

    @Override
    public void configure(SdkConfiguration sdkConfiguration) {
        super.configure(sdkConfiguration);
        configuration = sdkConfiguration.getProperty(HomeUiConfigurationImpl.class);
    }
}
