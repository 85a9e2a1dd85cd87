package com.misarel.lockscreen.api;

public final class CustomLayoutControllerDefaults {
  /**
   * Empty defaults leave both callbacks with no effect.
   */
  public static void $default$onShown(TutorialConfig.CustomLayoutController impl) {
  }

  public static void $default$onDismissed(TutorialConfig.CustomLayoutController impl) {
  }
}
