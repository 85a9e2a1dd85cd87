/*
 * Public SDK service for the lockscreen: requesting and checking permission to draw over other
 * apps, launching the tutorial, and turning the lockscreen on, off, or off for a duration. The two
 * default methods forward to LockScreenServiceDefaults, which fill in the omitted arguments and
 * call back into the full overloads here.
 */
package com.misarel.lockscreen.api;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkService;
import com.misarel.user.api.OnboardingTask;

import java.time.Duration;

/**
 * Service to display and configure the lockscreen.
 */
@SdkService
public interface LockScreenService extends SdkPublicService {

  /**
   * Short form of the permission request; ends up calling the four-argument overload with no
   * dialog body text and no onboarding task.
   */
  default void requestOverlayDrawPermission(Activity context, int requestCode) {
    LockScreenServiceDefaults.requestOverlayDrawPermission(this, context, requestCode);
  }
  
  void requestOverlayDrawPermission(Activity context, int requestCode, @Nullable Integer dialogBodyTextResId, @Nullable OnboardingTask onboardingTask);

  void requestOverlayDrawPermissionActivity(Activity context, int requestCode, Integer dialogBodyTextResId);

  boolean isOverlayDrawPermissionGranted();

  void launchTutorial(@Nullable LockScreenTutorialCallbacks callbacks);

  /**
   * Ends up calling showLockscreen(false), so it behaves as a display not started from a
   * notification.
   */
  @Deprecated
  default void showLockscreen() {
    LockScreenServiceDefaults.showLockscreen(this);
  }

  @Deprecated
  void showLockscreen(boolean fromNotification);

  void enableLockscreen();

  void disableLockscreen();

  void disableLockscreen(Duration duration);

  boolean isLockscreenEnabled();
}
