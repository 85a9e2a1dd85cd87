/*
 * Holds onboarding settings in a mutable object registered as an SDK service provider. Each setter
 * stores one value and returns this so calls can be chained, and the getters read the fields back.
 * The constructor sets a default welcome message, empty link strings, a yellow background, and
 * enables manual SMS only when the SDK environment is debuggable.
 */
package com.misarel.onboarding.core.services;

import android.graphics.Color;

import com.misarel.onboarding.api.OnboardingConfiguration;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

import java.util.ArrayList;
import java.util.List;

@SdkServiceProvider
public class OnboardingConfigurationImpl implements OnboardingConfiguration {
    /**
     * Layout ids kept in the order added; duplicates are allowed.
     */
    List<Integer> tutorialLayoutReference = new ArrayList<Integer>();
    boolean allowManualSms;
    String privacyPolicyUrl;
    String welcomeMessage;
    String termsAndConditionsUrl;
    /**
     * Stays 0 until set, because the constructor leaves it alone.
     */
    int registrationFailedMessage;
    /**
     * Null until setSplashscreenLayout is called, so callers must handle null.
     */
    Integer splashscreenLayoutId;
    Integer dialogAdConsentLayout;
    Integer backGroundColor;
    Integer themeId;
    boolean useAppBelowAge16;


    public OnboardingConfigurationImpl() {
        welcomeMessage = "Hello World!";
        termsAndConditionsUrl = "";
        privacyPolicyUrl = "";
        backGroundColor = Color.YELLOW;
        // Needs the SDK environment to be available when this object is constructed.
        allowManualSms = Sdk.env().isDebuggable();
    }

    @Override
    public OnboardingConfiguration addTutorialLayout(int layoutId) {
        tutorialLayoutReference.add(layoutId);
        return this;
    }

    @Override
    public OnboardingConfiguration allowManualSms(boolean allow) {
        allowManualSms = allow;
        return this;
    }

    public int getBackGroundColor() {
        // Unboxes the Integer; safe here because both the constructor and the setter store a
        // non-null value.
        return backGroundColor;
    }

    public Integer getDialogAdConsentLayout() {
        return dialogAdConsentLayout;
    }

    public Integer getSdkRegistrationFailedMessage() {
        // Boxes the int field, so it returns 0, not null, when no message was set.
        return registrationFailedMessage;
    }

    public Integer getSplashscreenLayoutId() {
        return splashscreenLayoutId;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public List<Integer> getTutorialLayouts() {
        // Returns the list itself, so changes made by the caller change this configuration.
        return tutorialLayoutReference;
    }

    public boolean getUseAppBelowAge16() {
        return useAppBelowAge16;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    @Override
    public OnboardingConfiguration setAppUsageBelowAge16(boolean use) {
        useAppBelowAge16=use;
        return this;
    }

    @Override
    public OnboardingConfiguration setBackgroundColor(int colorCode) {
        backGroundColor = colorCode;
        return this;
    }

    @Override
    public OnboardingConfiguration setDialogAdConsent(Integer id) {
        dialogAdConsentLayout = id;
        return this;
    }

    @Override
    public OnboardingConfiguration setPrivacyPolicyLink(String url) {
        privacyPolicyUrl = url;
        return this;
    }

    @Override
    public OnboardingConfiguration setSdkRegistrationFailedMessage(int errorMessage) {
        registrationFailedMessage = errorMessage;
        return this;
    }

    @Override
    public OnboardingConfiguration setSplashscreenLayout(int id) {
        splashscreenLayoutId = id;
        return this;
    }

    @Override
    public OnboardingConfiguration setTermsAndAgreementLink(String url) {
        termsAndConditionsUrl = url;
        return this;
    }

    @Override
    public OnboardingConfiguration setWelcomeMessage(String message) {
        welcomeMessage = message;
        return this;
    }
}
