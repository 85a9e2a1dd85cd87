/*
 * Default bodies for LockScreenService that fill in omitted arguments: showLockscreen passes
 * false, and the short permission request passes null text and task.
 */
package com.misarel.lockscreen.api;

import android.app.Activity;

public final class LockScreenServiceDefaults {
  @Deprecated
  public static void showLockscreen(LockScreenService impl) {
    impl.showLockscreen(false);
  }

  public static void requestOverlayDrawPermission(LockScreenService impl, Activity context, int requestCode) {
    impl.requestOverlayDrawPermission(context, requestCode, null, null);
  }
}
