package com.misarel.onboarding.api;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

/**
 * The OnboardingConfigurationProvider is used to obtain the configuration object for the OnboardingService
 */
public final class OnboardingConfigurationProvider  {

    /**
     * Any failure while looking up the service, including access before SDK init, is rethrown as
     * SdkRuntimeException; the cause is not attached, so the original stack trace is lost.
     */
    public static OnboardingConfiguration getOnboardingConfiguration() {
        try {
            return Sdk.service().getService(OnboardingConfiguration.class);
        } catch (Exception e) {
            throw new SdkRuntimeException("Cannot create OnboardingConfiguration - please inform Qorvex support");
        }
    }

}
