package com.misarel.onboarding.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkService;
import com.misarel.user.api.UserId;

/**
 * <p>
 * The OnboardingService is used to handle the onboarding process for new users.
 * </p>
 *
 * <p>The main onboarding is started as specified in {@link #startOnboarding(Activity, OnboardingStatus)}.</p>
 *
 * <p>{@link #startOnboardingSection(Activity, int)} allows steering which part of a full onboarding runs.</p>
 *
 *
 * @see SdkService
 */
@SdkService
public interface OnboardingService extends SdkPublicService {

    /**
     * Section request codes for startOnboardingSection, ONBOARDING_ACTIVITY is also the request
     * code used by OnboardingServiceDefaults.startOnboarding. Values must stay distinct since
     * callers match on them in onActivityResult.
     */
    int ONBOARDING_ACTIVITY = 1;
    int ONBOARDING_INTERESTS = 2;
    int ONBOARDING_EDIT_USER_PROFILE = 3;
    int ONBOARDING_SMS_REGISTRATION = 4;
    int ONBOARDING_LAUNCH_LS = 5;
    /**
     * Kept far above the section codes so it cannot collide with a section added later; it is a
     * result code rather than a section to open.
     */
    int EXIT_APP = 1000;

    /**
     * Start onboarding in an activity by passing a local user id to identify
     * the user in your application.
     *
     * @param context the Activity to start this Service for
     * @param id a local user id to identify the user in the service provider app
     */
    default void startOnboarding(Activity context, UserId id) {
        OnboardingServiceDefaults.startOnboarding(this, context, id);
    }

    /**
     * Start onboarding in an activity by passing a local user id to identify
     * the user in your application.
     *
     * @param context the Activity to start this Service for
     * @param id a local user id to identify the user in the service provider app
     * @param requestCode User-defined integer
     */
    void startOnboarding(Activity context, UserId id, int requestCode);

    /**
     * <p>
     * Start onboarding in an activity by passing the onboarding status this library shall continue with.
     * </p>
     *
     * @param context the Activity to start this Service for
     * @param status OnboardingStatus to request the starting point within the onboarding process.
     */
    void startOnboarding(Activity context, OnboardingStatus status);

    /**
     * <p>
     * Start onboarding in an activity by passing the onboarding section this library shall open.
     * Different well-defined sections are available, details are listed by the <i>ONBOARDING_XXX</i> variables.
     * </p>
     *
     * @param activity the Activity to start this Service for
     * @param requestCode request of one of the <i>ONBOARDING_XXX</i> variables
     */
    void startOnboardingSection(Activity activity, int requestCode);

    /**
     * <p>
     * Start onboarding in an activity by passing the onboarding section this library shall open.
     * Different well-defined sections are available, details are listed by the <i>ONBOARDING_XXX</i> variables or {@link #startOnboardingSection(Activity, int)}.
     * </p>
     *
     * @param activity the Activity to start this Service for
     * @param requestCode request of one of the <i>ONBOARDING_XXX</i> variables
     * @param finishAppOnBack if true then app will finish when onboarding is closed without completion
     */
    void startOnboardingSectionWithExit(Activity activity, int requestCode, boolean finishAppOnBack);


    /**
     * @return onboarding status as enum
     */
    OnboardingStatus getOnboardingStatus();


    /**
     * @return EditUserProfileFragment for integration into your "user profile" section of your application
     */
    Fragment getEditUserProfileInstance();

    /**
     * Continues the onboarding after registration has been completed.
     *
     * @param context the Activity to start this Service for
     * @param section the onboarding section to open
     * @param requestCode a request code you can obtain from a caller's activity
     *                    in the onActivityResult() method
     */

    void startOnboardingAfterRegistration(Activity context, int section, int requestCode);
}
