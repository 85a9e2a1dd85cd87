package com.misarel.onboarding.api;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.configuration.SdkModuleConfiguration;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

/**
 * <p>
 * The OnboardingConfiguration allows setting configuration options
 * for the OnboardingService in a standardized way.
 * </p>
 *
 * <p>
 * Every setter returns the configuration itself, so calls can be chained, e.g.
 * </p>
 *
 * <code>
 *     OnboardingConfigurationProvider.getOnboardingConfiguration().setBackgroundColor(color);
 * </code>
 */
@SdkAllowAccessBeforeInit
@SdkService
public interface OnboardingConfiguration extends SdkModuleConfiguration, SdkPublicService {

    /**
     * Message explaining why SDK registration failed.
     */
    OnboardingConfiguration setSdkRegistrationFailedMessage(int message);

    /**
     * Welcome message to display within tutorial activity.
     */
    OnboardingConfiguration setWelcomeMessage(String message);

    /**
     * Link to the Terms &amp; Agreement document.
     */
    OnboardingConfiguration setTermsAndAgreementLink(String URL);

    /**
     * Link to the Privacy policy document.
     */
    OnboardingConfiguration setPrivacyPolicyLink(String URL);

    /**
     * Layout used for splash screen.
     * Using when SDK default looks incompatible with global application layout
     */
    OnboardingConfiguration setSplashscreenLayout(int layout);

    /**
     * Layout used for tutorial screen.
     *
     * Using when SDK default looks incompatible with global application layout
     */
    OnboardingConfiguration addTutorialLayout(int layout);

    /**
     * Background color used in the tutorial screen.
     *
     * Using when SDK default looks incompatible with global application layout.
     */
    OnboardingConfiguration setBackgroundColor(int color);

    /**
     * Choose if AD consent dialog is shown or not.
     */
    OnboardingConfiguration setDialogAdConsent(Integer isDialogAdConsent);

    /**
     * Choose if user is allowed to enter phone number on his own.
     */
    OnboardingConfiguration allowManualSms(boolean allowManualSms);


    /**
     * Choose if your application usage is allowed to run on persons less than 16 years old
     */
    OnboardingConfiguration setAppUsageBelowAge16(boolean isAppUsageBelowAge16);
}
