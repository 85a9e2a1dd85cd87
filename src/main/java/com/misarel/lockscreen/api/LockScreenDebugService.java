package com.misarel.lockscreen.api;

import androidx.annotation.Nullable;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkService;

/**
 * Debug entry points of the lock screen.
 */
@SdkService
public interface LockScreenDebugService extends SdkPublicService {
  /**
   * Dismisses the lock screen instance that is shown, if any.
   */
  void forceExitLockScreen();

  /**
   * Description of the last uncaught exception, or null when none was recorded.
   */
  @Nullable
  String getLastUncaughtExceptionInfo();
}
