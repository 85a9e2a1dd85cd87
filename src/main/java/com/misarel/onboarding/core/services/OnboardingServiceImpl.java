/*
 * Starts OnboardingActivity for a result with different extras and request codes, returns a new
 * profile-editing fragment, and reads the onboarding status from SDK configuration. Callers must
 * match their result handling to the request code each start method uses.
 */
package com.misarel.onboarding.core.services;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingService;
import com.misarel.onboarding.api.OnboardingStatus;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.views.userProfileForm.EditUserProfileFragment;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.init.SdkConfigurable;
import com.misarel.sdk.javalib.init.SdkServiceProvider;
import com.misarel.user.api.UserId;
import com.misarel.user.api.UserProperties;

@SdkServiceProvider
public class OnboardingServiceImpl extends SdkConfigurable implements OnboardingService {

    @Override
    public Fragment getEditUserProfileInstance() {
        return new EditUserProfileFragment();
    }

    @Override
    public OnboardingStatus getOnboardingStatus() {
        // The status is read from SDK configuration on every call, not cached here.
        return Sdk.conf().getProperty(OnboardingProperties.ONBOARDING_STATUS);
    }

    @Override
    public void startOnboarding(Activity activity, UserId registeredUserId, int requestCode) {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        // The extra key is the canonical name of USER_ID. The id is passed as its string form, so
        // registeredUserId must not be null.
        intent.putExtra(UserProperties.USER_ID.getCanonicalName(), registeredUserId.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startOnboardingSection(Activity activity, int jump) {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        // The activity reads the section under the literal key ONBOARDING_SECTION; the request
        // code is always 1.
        intent.putExtra("ONBOARDING_SECTION", jump);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void startOnboardingAfterRegistration(Activity activity, int jump, int goals) {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        intent.putExtra("ONBOARDING_SECTION", jump);
        // The goals value is passed as the request code, so it comes back to the caller's result
        // handler as that code.
        activity.startActivityForResult(intent, goals);
    }


    @Override
    public void startOnboardingSectionWithExit(Activity activity, int jump, boolean CLOSE_APP) {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        intent.putExtra("ONBOARDING_SECTION", jump);
        // EXIT_APP is put as the value of CLOSE_APP. The request code is 1000.
        intent.putExtra("EXIT_APP",CLOSE_APP);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public void startOnboarding(Activity activity, OnboardingStatus status) {
        Intent intent = new Intent(activity, OnboardingActivity.class);
        // The status is stored under the canonical name of OnboardingStatus, which the activity
        // must use as the key to read it back.
        intent.putExtra(OnboardingStatus.class.getCanonicalName(), status);
        activity.startActivityForResult(intent, 1);
    }
}
