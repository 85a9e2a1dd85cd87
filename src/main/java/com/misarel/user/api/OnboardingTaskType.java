/*
 * Kinds of onboarding task, passed as varargs when tasks are downloaded.
 */
package com.misarel.user.api;

public enum OnboardingTaskType {


    OVERLAY,

    AUTOSTART,

    BACKGROUND,

    CONSENT
}
