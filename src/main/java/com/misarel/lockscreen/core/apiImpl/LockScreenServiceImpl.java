/*
 * Implements the public lock screen service by turning each call into a core operation.
 * "Disabling" the lock screen means making LockScreenPausing active, either with no end or for a
 * span, so the lock screen is reported enabled exactly when the pause is not active. Launching the
 * lock screen or its tutorial first checks the overlay draw permission held in the app
 * environment. Without it, the tutorial reports an abort to its callbacks and a normal launch
 * shows a toast instead. Permission requests go either through the module's own request activity
 * or straight to the system settings screen.
 */
package com.misarel.lockscreen.core.apiImpl;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.LockScreenService;
import com.misarel.lockscreen.api.LockScreenTutorialCallbacks;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.OverlayPermissionRequestActivity;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.presence.LockScreenPausing;
import com.misarel.lockscreen.core.presence.LockScreenPresenceContext;
import com.misarel.lockscreen.core.presence.LockScreenPresenceManager;
import com.misarel.mx.android.environmentUtil.OverlayDrawPermissionOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.init.SdkServiceProvider;
import com.misarel.user.api.OnboardingTask;

import java.time.Duration;

@SdkServiceProvider
public final
class LockScreenServiceImpl
    implements LockScreenService
{
    @Override
    public
    void disableLockscreen() {
        // No end time is set, so the pause lasts until enableLockscreen clears it.
        LockScreenPausing.setActiveIndefinitely();
    }

    @Override
    public
    void disableLockscreen(final Duration sleepDuration) {
        // Only whole seconds are passed on, because getSeconds drops the nanosecond part; a
        // Duration of 1.9 s pauses for 1 s.
        LockScreenPausing.setActiveFor(
            TimeSpan.fromUnit(TimeUnit.SECONDS, sleepDuration.getSeconds())
        );
    }

    @Override
    public
    void enableLockscreen() {
        LockScreenPausing.setInactive();
    }

    @Override
    public
    boolean isLockscreenEnabled() {
        return !LockScreenPausing.isActive();
    }

    @Override
    public
    boolean isOverlayDrawPermissionGranted() {
        return LockScreenAppEnv.get().IsDrawOverlaysPermissionGranted.get();
    }

    @Override
    public
    void launchTutorial(@Nullable final LockScreenTutorialCallbacks callbacks) {
        // The permission is read from the app environment's property at call time, so a grant made
        // after startup is seen here.
        if (isOverlayDrawPermissionGranted()) {
            LockScreenPresenceManager.executeTutorialLaunch(callbacks);
        } else {
            // With null callbacks the missing permission goes unreported, and the caller gets no
            // signal at all.
            if (callbacks != null) {
                callbacks.onLockScreenTutorialAborted(LockScreenTutorialCallbacks.AbortReason.MISSING_OVERLAY_DRAW_PERMISSION);
            }
        }
    }

    @Override
    public
    void requestOverlayDrawPermission(final Activity parentActivity, final int requestCode, @Nullable final Integer preferredFlags, final OnboardingTask onboardingTask) {
        // The request activity is started as not cancelable, tied to the onboarding task, and its
        // result comes back to parentActivity under requestCode.
        new OverlayPermissionRequestActivity.LaunchIntentBuilder(parentActivity)
            .addFlagsNullable(preferredFlags)
            .setCancelable(false)
            .setOnboardingTask(onboardingTask)
            .startForResult(requestCode);
    }

    @Override
    public
    void requestOverlayDrawPermissionActivity(final Activity parentActivity, final int requestCode, final Integer preferredFlags) {
        // preferredFlags plays no part on this path; the settings intent is started as built.
        final Intent intent = OverlayDrawPermissionOps.newAssociatedSettingActivityIntent(parentActivity);
        parentActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public
    void showLockscreen(final boolean tutorial) {
        if (isOverlayDrawPermissionGranted()) {
            // The tutorial flag only selects the presence context: POST_ONBOARDING_COMPLETION when
            // true, TEST_LAUNCH otherwise.
            LockScreenPresenceManager.executeLaunch(
                tutorial ? LockScreenPresenceContext.POST_ONBOARDING_COMPLETION : LockScreenPresenceContext.TEST_LAUNCH
            );
        } else {
            // The message comes from the SDK's string resources and is shown for the short toast
            // duration.
            Sdk.env().toast(Sdk.env().getContext().getString(R.string.sdk_no_overlay_permission), Toast.LENGTH_SHORT);
        }
    }
}
