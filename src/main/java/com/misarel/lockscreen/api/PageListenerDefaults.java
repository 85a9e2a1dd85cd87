package com.misarel.lockscreen.api;

public final class PageListenerDefaults {
  /**
   * Both callbacks do nothing unless overridden.
   */
  public static void $default$onPageShown(TutorialConfig.PageListener impl) {
  }

  public static void $default$onPageDismissed(TutorialConfig.PageListener impl) {
  }
}
