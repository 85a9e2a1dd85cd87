package com.misarel.onboarding.api;

import com.misarel.sdk.androidlib.rest.UtmTags;
import com.misarel.sdk.javalib.configuration.PropertyKey;
import com.misarel.user.api.UserConsentType;

/**
 * Keys are typed by DataType; the easy name doubles as the key's identity, so two keys should not
 * share one.
 */
public class OnboardingProperties<DataType> extends PropertyKey<DataType> {

    /** Current onboarding status as OnboardingStatus */
    public static final PropertyKey<OnboardingStatus> ONBOARDING_STATUS = new OnboardingProperties<>("Onboarding Status",
        OnboardingStatus.UNREGISTERED).makePersistent();

    /** Boolean flag to detect that the user left during onboarding */
    public static final PropertyKey<Boolean> USER_LEFT_ONBOARDING = new OnboardingProperties<>("User Left During Onboarding",
        false).makePersistent();

    /** Pending change of consent status */
    public static final PropertyKey<UserConsentType> PENDING_USER_CONSENT_CHANGE = new OnboardingProperties<>("Pending User Consent Change", (UserConsentType) null).makePersistent();

    /**
     * boolean flag to identify if user has allowed ad consent.
     */
    public static final PropertyKey<Boolean> USER_AD_CONSENT = new OnboardingProperties<>("Ad Consent Given", false).makePersistent();

    /** String returned by the install referrer service */
    public static final PropertyKey<String> INSTALL_REFERRER_URL = new OnboardingProperties<>("InstallReferrer", "").makePersistent();

    /** String info about used referrer service */
    public static final PropertyKey<String> INSTALL_REFERRER_INFO = new OnboardingProperties<>("InstallReferrer Info", "").makePersistent();

    /** UTM tags of the install */
    public static final PropertyKey<UtmTags> UTM_TAGS = new OnboardingProperties<>("Utm Tags", (UtmTags)null).makePersistent();

    /**
     * Progress of filling in the user profile, -1 by default
     */
    public static final PropertyKey<Integer> USER_PROFILE_PROGRESS = new OnboardingProperties<>("Progress of User Profile", -1).makePersistent();

    /**
     * Boolean if the user profile is completed
     */
    public static final PropertyKey<Boolean> USER_PROFILE_COMPLETED = new OnboardingProperties<>("Completed User Profile", false).makePersistent();

    /** Boolean flag if the user clicked on autostart */
    public static final PropertyKey<Boolean> USER_CLICKED_AUTOSTART = new OnboardingProperties<>("User Clicked on Autostart", false).makePersistent();


    /**
     * The default value is returned until a value has been stored; keys built here call
     * makePersistent so stored values outlive the process.
     */
    public OnboardingProperties(String easyName, DataType defaultValue) {
        super(easyName, defaultValue);
    }
}
