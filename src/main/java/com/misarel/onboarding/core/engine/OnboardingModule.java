package com.misarel.onboarding.core.engine;

import com.misarel.onboarding.core.services.OnboardingConfigurationImpl;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

/**
 * SDK module of the onboarding; holds the onboarding configuration the app passed to the SDK.
 */
@SdkModule
public class OnboardingModule extends SdkModuleClass {

    /**
     * Set by configure; null until the SDK has configured this module.
     */
    public OnboardingConfigurationImpl configuration;

    public static OnboardingModule get() {
        return SdkModuleClass.get(OnboardingModule.class);
    }

    @Override
    public void configure(SdkConfiguration sdkConfiguration) {
        super.configure(sdkConfiguration);
        // Runs after super.configure, so the base class is configured before this field is read
        // from the same configuration.
        configuration = sdkConfiguration.getProperty(OnboardingConfigurationImpl.class);
    }
}
