/*
 * Which side carries out an onboarding task: OEM, system or SDK.
 */
package com.misarel.user.api;

public enum OnboardingTaskHandler {

    OEM_TASK,

    SYSTEM_TASK,

    SDK_TASK
}
