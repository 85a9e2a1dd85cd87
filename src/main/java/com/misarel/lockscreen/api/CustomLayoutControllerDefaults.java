/*
 * Empty default bodies for a custom layout controller's shown and dismissed callbacks.
 */
package com.misarel.lockscreen.api;

public final class CustomLayoutControllerDefaults {
  public static void onShown(TutorialConfig.CustomLayoutController impl) {
  }

  public static void onDismissed(TutorialConfig.CustomLayoutController impl) {
  }
}
