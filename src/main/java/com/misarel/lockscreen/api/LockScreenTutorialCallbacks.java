package com.misarel.lockscreen.api;

public interface LockScreenTutorialCallbacks {
  /**
   * Called only when the tutorial ran to its end; aborts go to onLockScreenTutorialAborted.
   */
  void onLockScreenTutorialCompleted();

  /**
   * The lockscreen tutorial was aborted or could not be displayed.
   *
   * @param reason The reason why the lockscreen tutorial was aborted or could not be displayed.
   */
  void onLockScreenTutorialAborted(AbortReason reason);

  /**
   * Only one abort reason exists, so a switch over it can omit other cases.
   */
  enum AbortReason {
    MISSING_OVERLAY_DRAW_PERMISSION
  }
}
