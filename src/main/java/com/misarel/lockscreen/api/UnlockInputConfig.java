/*
 * Cloneable unlock-input settings with two variants. Slider holds public dimension fields with
 * defaults, which its _assertIsValid rejects when null, and it derives its track length from the
 * portrait display width. AnyDirectionSwipe adds nothing to the base.
 */
package com.misarel.lockscreen.api;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.miscUtil.AbstractCloneable;
import com.misarel.sdk.androidlib.DimensValue;

public abstract class UnlockInputConfig extends AbstractCloneable<UnlockInputConfig> {
  protected UnlockInputConfig() {
  }

  /**
   * Performs no checks by default; Slider overrides it to reject null fields.
   */
  public void _assertIsValid() {
  }

  /**
   * All fields are public and mutable; a null assigned to any of them is caught only when
   * _assertIsValid runs.
   */
  public static final class Slider extends UnlockInputConfig {
    public DimensValue slideTrackPadding = DimensValue.dp(36.0f);

    public DimensValue slideTrackHeight = DimensValue.cm(1.5f);

    public DimensValue slideUnlockThresholdWidth = DimensValue.dp(48.0f);

    public DimensValue arrowIconAppearanceThresholdDist = DimensValue.mm(1.25f);

    public DimensValue sliderIconSize = DimensValue.dp(36.0f);

    /**
     * The only default taken from a dimension resource rather than a fixed unit value.
     */
    public DimensValue lockIconSize = DimensValue.resId(R.dimen.default_lock_screen_unlock_slider_lock_icon_size);

    public DimensValue bottomPadding = DimensValue.dp(16.0f);

    /**
     * Has no default, so a Slider fails _assertIsValid until a drawable resource is assigned here.
     */
    @DrawableRes
    public Integer sliderIconResId = null;

    @Override
    public void _assertIsValid() {
      if (slideTrackPadding == null) {
        throw new AssertionFailureException("slideTrackPadding == null");
      }
      if (slideTrackHeight == null) {
        throw new AssertionFailureException("slideTrackHeight == null");
      }
      if (slideUnlockThresholdWidth == null) {
        throw new AssertionFailureException("slideUnlockThresholdWidth == null");
      }
      if (arrowIconAppearanceThresholdDist == null) {
        throw new AssertionFailureException("arrowIconAppearanceThresholdDist == null");
      }
      if (sliderIconSize == null) {
        throw new AssertionFailureException("sliderIconSize == null");
      }
      if (lockIconSize == null) {
        throw new AssertionFailureException("lockIconSize == null");
      }
      if (bottomPadding == null) {
        throw new AssertionFailureException("bottomPadding == null");
      }
      if (sliderIconResId == null) {
        throw new AssertionFailureException("sliderIconResId == null");
      }
    }

    /**
     * Computes half the portrait display width minus half the lock icon size and the track
     * padding, all converted to pixels with ctx. For example, a 1080 px wide display with icon and
     * padding of 96 px each gives 540 - (48 + 96) = 396 px. The result is negative when the icon
     * and padding together exceed half the width.
     */
    public float computeSliderTrackLength(Context ctx) {
      var res = ContextOps.getPortraitModeDisplayResolution(ctx);

      return (res.x * 0.5f) - (lockIconSize.toPx(ctx) * 0.5f + slideTrackPadding.toPx(ctx));
    }
  }

  public static final class AnyDirectionSwipe extends UnlockInputConfig {
  }
}
