/*
 * Empty default bodies for a tutorial page listener's shown and dismissed callbacks.
 */
package com.misarel.lockscreen.api;

public final class PageListenerDefaults {
  public static void onPageShown(TutorialConfig.PageListener impl) {
  }

  public static void onPageDismissed(TutorialConfig.PageListener impl) {
  }
}
