/*
 * Default bodies for IAdBase methods, each taking the instance explicitly; open falls through to
 * the one-argument open with null.
 */
package com.misarel.lockscreen.api;

import androidx.annotation.CallSuper;

public final class IAdBaseDefaults {
  /**
   * Flips the liked mark by writing back the negation of its current value.
   */
  public static void toggleMarkedLiked(IAdBase base) {
    base.markLiked(!base.isMarkedLiked());
  }

  @CallSuper
  public static boolean open(IAdBase base) {
    return base.open(null);
  }

  public static void validateContent(IAdBase base) throws IAdBase.ContentValidationException {

  }
}
