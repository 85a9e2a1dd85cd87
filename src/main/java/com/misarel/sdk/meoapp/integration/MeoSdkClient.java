package com.misarel.sdk.meoapp.integration;

import android.app.Application;
import android.widget.Toast;

import com.misarel.content.api.ContentConfiguration;
import com.misarel.content.api.ContentConfigurationProvider;
import com.misarel.homeui.api.HomeUiConfiguration;
import com.misarel.homeui.api.HomeUiConfigurationProvider;
import com.misarel.lockscreen.api.ContentInteractionConfig;
import com.misarel.lockscreen.api.ContentType;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.api.LockScreenConfigurationDefaults;
import com.misarel.onboarding.api.OnboardingConfiguration;
import com.misarel.onboarding.api.OnboardingConfigurationProvider;
import com.misarel.sdk.androidlib.DimensValue;
import com.misarel.sdk.api.MisarelSdk;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.SdkDebugProperties;
import com.misarel.sdk.api.SdkRegistration;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;

/**
 * Creates, configures and registers the sdk.
 */
public class MeoSdkClient {

    /**
     * Placeholder keys; registration below uses them as they are.
     */
    public static final String MEO_SDK_KEY = "YOUR_SDK_KEY";
    public static final String MEO_PARTNER_KEY = "YOUR_PARTNER_KEY";

    /**
     * Assigned once in the constructor and returned by getSdk.
     */
    protected MisarelSdk sdk;

    /**
     * Builds every module configuration, initializes the SDK and registers it if needed, all on
     * the calling thread.
     */
    public MeoSdkClient(Application application) {
        // Create the SDK base object
        sdk = MisarelSdkDefaults.createSdk(application);

        // Start from the default LS configuration
        LockScreenConfiguration sampleLsCfg = LockScreenConfigurationDefaults.getLockScreenConfiguration()

                // Specify the main activity of the app
                .setMainActivity(MainActivity.class)

                // Set the look and feel of the unlock "slider".
                .setUnlockSliderIcon(R.drawable.lock_screen_interaction_widget_ring)
                .setUnlockSliderIconSize(DimensValue.dp(56.0F))

                // Scroll to the next screen with an edge swipe
                .setContentScrollMode(LockScreenConfiguration.ScrollMode.EDGE_SWIPE)

                // ContentInteractionConfig is where one configures how the user launches content
                .setContentInteractionConfig(new ContentInteractionConfig()

                        // The user taps the content to launch it
                        .setStandardInputMode(LockScreenConfiguration.InteractionMode.CONTENT_TAP)

                        // News and articles are launched with a button tap instead
                        .addContentTypeInputModeGroupOverride(LockScreenConfiguration.InteractionMode.BUTTON_TAP, ContentType.NEWS, ContentType.ARTICLES)

                        // Ask the user for a confirmation tap on all content types
                        .employConfirmationTapForAllContentTypes(true)

                        // Custom layout for the confirmation tap prompt
                        .setCustomConfirmationTapPromptLayout(R.layout.modified_double_tap_interaction_tap_to_exit_overlay)
                )

                // Hide the like and feedback buttons
                .showContentLikeButton(false)
                .showContentFeedbackButton(false)

                .setAppTheme(R.style.Theme_Meo)
                .setFirstUnlockTutorialConfig(FirstUnlockTutorialInitializer.INSTANCE)
                .setPostUnlockTutorialConfig(PostUnlockTutorialInitializer.INSTANCE)
                .setTutorialAutoLaunchEnabled(false);

        // Default content configuration
        ContentConfiguration sampleContentCfg = ContentConfigurationProvider.getContentConfiguration();
        // The terms and agreement link
        String termsLink = application.getString(R.string.meo_terms_and_agreement_link);
        // The faq url for the home ui menu
        String faqUrl = application.getString(R.string.meo_terms_and_agreement_link);

        // The FAQ URL above reads the terms link string, so both links are equal.
        String shareMessage = application.getString(R.string.meo_share_message);

        // Start from the default onboarding configuration
        OnboardingConfiguration sampleOnBoardingCfg = OnboardingConfigurationProvider.getOnboardingConfiguration()
                .setWelcomeMessage("newScreen")
                .setTermsAndAgreementLink(termsLink)
                .setSdkRegistrationFailedMessage(R.string.meo_sdk_registration_failed_message)

                // Ad customizations
                .setBackgroundColor(0xff0000ff)
                .setAppUsageBelowAge16(false)
                // Ad consent permission dialog layout
                .setDialogAdConsent(R.layout.dialog_ad_consent_permission)

                // Onboarding slider pages
                .addTutorialLayout(R.layout.example_intro_slider_1)
                .addTutorialLayout(R.layout.example_intro_slider_2)
                .addTutorialLayout(R.layout.example_intro_slider_3);

        // Start from the default home ui configuration
        HomeUiConfiguration sampleHomeUiCfg = HomeUiConfigurationProvider.getHomeUiConfiguration()
            // Provide terms and agreement link
            .setTermsAndAgreementLink(termsLink)
            // Provide faq url
            .setFaqUrl(faqUrl)
            // Provide referral message
            .setReferralMessage(shareMessage)
            // Choose which offerwall mode to use.
            .setOfferwall(HomeUiConfiguration.OfferwallState.USER_PROFILE_ONLY);

        // Fast server logging is turned on for every build, whatever the build type.
        SdkConfiguration config = sdk

                .newConfiguration(
                        sampleLsCfg,
                        sampleContentCfg,
                        sampleOnBoardingCfg,
                        sampleHomeUiCfg
                )
                .setProperty(SdkDebugProperties.FAST_SERVER_LOGGING, true);

        // Check configuration and set up the SDK as necessary

        sdk.initialize(config);

        // Register the sdk if it is not registered yet.
        if (!sdk.isRegistered())
            sdk.registerSdk(MEO_PARTNER_KEY, MEO_SDK_KEY, new ServiceCallback<SdkRegistration>() {
                // Failure only shows a short toast; nothing retries, and the next constructor call
                // tries again while the SDK is still unregistered.
                @Override
                public void onFailure(ServiceFailure failure) {
                    MisarelSdkDefaults.getEnvironment().toast("SDK Registration failed: " + failure.getMessage(), Toast.LENGTH_SHORT);
                }

                // Success needs no action.
                @Override
                public void onSuccess(SdkRegistration registration) {
                }
            });
    }

    /**
     * Returns the sdk instance.
     */
    public MisarelSdk  getSdk() {
        // Never null once constructed.
        return sdk;
    }

}
