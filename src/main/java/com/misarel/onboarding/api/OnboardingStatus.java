package com.misarel.onboarding.api;

/**
 * Current status of the Sdk registration with data consent for the user
 */
public enum OnboardingStatus {
    /** Initial status. User has launched app but not started onboarding yet */
        UNREGISTERED,

    /** User has been registered */
        REGISTERED,

    /** User has given or withdrawn AD consent */
        CONSENTED,

    /** User profile created with basic information */
        BASIC_PROFILE,

    /** User profile created with optional information as well */
        EXTENDED_PROFILE,

    /** Tutorial has been started */
        TUTORIAL_STARTED,

    /** Tutorial has been completely viewed */
        TUTORIAL_COMPLETED,

    /** Onboarding is finished */
        FINISHED,

}
