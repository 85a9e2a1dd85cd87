package com.misarel.onboarding.api;

import android.app.Activity;

import com.misarel.user.api.UserId;

/**
 * Default implementation of {@link OnboardingService#startOnboarding(Activity, UserId)}.
 */
public final class OnboardingServiceDefaults  {

    /**
     * Starts onboarding with the {@link OnboardingService#ONBOARDING_ACTIVITY} request code.
     *
     * @param context the Activity to start this Service for
     * @param id a local user id to identify the user in the service provider app
     */
    public static void startOnboarding(OnboardingService onboardingService, Activity context, UserId id) {
        // Delegates to the three-argument overload, so implementations need only the request-code
        // variant to give both behaviour.
        onboardingService.startOnboarding(context, id, OnboardingService.ONBOARDING_ACTIVITY);
    }
}
