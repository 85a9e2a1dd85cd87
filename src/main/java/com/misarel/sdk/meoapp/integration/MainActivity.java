/*
 * Routes each launch by the stored onboarding status. Statuses past onboarding open the home
 * module and close this activity, and the others start or resume onboarding for a result. An OK
 * onboarding result launches the lock screen tutorial. Completing that tutorial either returns to
 * the lock screen or marks the tutorial completed and opens home. An APM child span is opened in
 * onCreate and closed on pause or before the direct jump to home.
 */
package com.misarel.sdk.meoapp.integration;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.api.HomeUiService;
import com.misarel.lockscreen.api.LockScreenService;
import com.misarel.lockscreen.api.LockScreenTutorialCallbacks;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingService;
import com.misarel.onboarding.api.OnboardingStatus;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.ApmActivity;
import com.misarel.user.api.UserId;

public class MainActivity extends ApmActivity {

    static MeoSdkClient meoSdkClient;
    static Application app;

    /**
     * These request codes (1000 and 3000) tell onActivityResult which launched screen is
     * reporting, so they must stay distinct.
     */
    private static final int EXIT_APP_REQUEST_CODE = 1000;
    private static final int ONBOARDING_REQUEST_CODE = 3000;

    ApmChildSpan currentSpan;
    /**
     * Incremented before use, so the first span is labelled "MainActivity (1)".
     */
    int resumeCount = 0;

    private void onLockScreenTutorialCompleted() {
        // If the property value is null, unboxing it in the if throws NullPointerException.
        Boolean lsTutorialOverlayReady = Sdk.conf().getProperty(HomeUiProperties.LS_TUTORIAL_OVERLAY);
        // When the lock screen overlay is pending, the home overlay flag is cleared and the
        // activity finishes back to the lock screen. Onboarding status is left unchanged.
        if (lsTutorialOverlayReady) {
            Sdk.conf().setProperty(HomeUiProperties.HOME_TUTORIAL_OVERLAY, false);
            finish(); // go back to LS
        } else {
            // end onboarding and go to HomeUi
            Sdk.conf().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.TUTORIAL_COMPLETED);
            // The status is set to TUTORIAL_COMPLETED before this, so a later onCreate routes
            // straight to home.
            Sdk.service(HomeUiService.class).startHomeModule(this);
            finish();
        }
    }

    private void onOnboardingCompleted() {
        // Only a completed tutorial moves on; an abort leaves this activity as it is.
        MisarelSdkDefaults.getService(LockScreenService.class).launchTutorial(new LockScreenTutorialCallbacks() {
            @Override
            public void onLockScreenTutorialCompleted() {
                MainActivity.this.onLockScreenTutorialCompleted();
            }

            @Override
            public void onLockScreenTutorialAborted(AbortReason reason) {
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For onboarding, OK continues into the tutorial and CANCELED finishes, while any other
        // result code leaves the activity open. For the exit request, only CANCELED finishes.
        switch (requestCode) {
            case ONBOARDING_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    onOnboardingCompleted();
                }
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
            case EXIT_APP_REQUEST_CODE:
                if (resultCode == RESULT_CANCELED) finish();
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The span is created only when none exists, so later onCreate calls on the same instance
        // keep the first span.
        if (currentSpan == null) currentSpan = getTopSpan().addSpan(ApmSpanType.ACTIVITY, getClass().getSimpleName() + " (" + ++resumeCount + ")");

        // Start or resume onboarding, or go to HomeUi, depending on the onboarding status.
        OnboardingStatus status = Sdk.conf().getProperty(OnboardingProperties.ONBOARDING_STATUS);
        switch (status) {
            // For these statuses the child and top spans are closed before home starts and this
            // activity finishes.
            case REGISTERED:
            case EXTENDED_PROFILE:
            case TUTORIAL_COMPLETED:
            case FINISHED:
                if (currentSpan != null) currentSpan.close();
                if (getTopSpan() != null) getTopSpan().forceClose();
                Sdk.service(HomeUiService.class).startHomeModule(this);
                finish();
                break;
            case UNREGISTERED:
                // A new UserId starts onboarding from the beginning, and its result returns under
                // ONBOARDING_REQUEST_CODE.
                Sdk.service(OnboardingService.class).startOnboarding(this, new UserId(), ONBOARDING_REQUEST_CODE);
                break;
            case BASIC_PROFILE:
                // Resumes onboarding after registration, passing 2 here and 5 for
                // TUTORIAL_STARTED. Both report back under ONBOARDING_REQUEST_CODE.
                Sdk.service(OnboardingService.class).startOnboardingAfterRegistration(this, 2, ONBOARDING_REQUEST_CODE);
                break;
            case TUTORIAL_STARTED:
                Sdk.service(OnboardingService.class).startOnboardingAfterRegistration(this, 5, ONBOARDING_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onPause() {
        // Runs on every pause, and onCreate does not replace a closed span, so a resumed instance
        // keeps the closed one.
        if (currentSpan != null) currentSpan.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
