package com.misarel.lockscreen.api;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.misarel.mx.java.StrictHashtable;
import com.misarel.sdk.androidlib.ViewBackgroundSetup;

/**
 * Used to configure the post-unlock lockscreen tutorial.
 */
public final class PostUnlockTutorialConfig extends TutorialConfig<PostUnlockTutorialConfig> {
  /**
   * Maps a page index to its center image; pages without an entry have no center image.
   */
  private final StrictHashtable<Integer, Integer> pageIndexVsCenterImageDrawableResId = new StrictHashtable<>();

  /**
   * Optional background overlay image of the lockscreen tutorial screen.
   */
  @DrawableRes
  @Nullable
  private Integer bgImageDrawableResId;

  /**
   * Optional background of the lockscreen tutorial screen.
   *
   * @see #setBackgroundColorResId(int)
   * @see #setBackgroundColorValue(int)
   * @see #setBackgroundDrawableResId(int)
   */
  @Nullable
  private ViewBackgroundSetup bgWrapper;


  @Nullable
  public ViewBackgroundSetup getBackground() {
    return bgWrapper;
  }

  /**
   * Optional background overlay image of the lockscreen tutorial screen.
   */
  @DrawableRes
  @Nullable
  public Integer getBackgroundImageDrawableResId() {
    return bgImageDrawableResId;
  }

  @DrawableRes
  @Nullable
  public Integer getCenterImageDrawableResIdForPage(int pageIndex) {
    // Yields null for any page index that was never set.
    return pageIndexVsCenterImageDrawableResId.tryGetOtherwiseNull(pageIndex);
  }

  /**
   * Show a plain colored background behind the lockscreen tutorial pages.
   *
   * @see #setBackgroundDrawableResId(int)
   * @see #setBackgroundColorValue(int)
   */
  public PostUnlockTutorialConfig setBackgroundColorResId(@ColorRes int arg) {
    // The three background setters share bgWrapper, so the last call wins; a color set after a
    // drawable replaces it.
    bgWrapper = ViewBackgroundSetup.fromColorResId(arg);
    return this;
  }

  /**
   * Show a plain colored background behind the lockscreen tutorial pages.
   *
   * @see #setBackgroundDrawableResId(int)
   * @see #setBackgroundColorResId(int)
   */
  public PostUnlockTutorialConfig setBackgroundColorValue(@ColorInt int arg) {
    bgWrapper = ViewBackgroundSetup.fromColorValue(arg);
    return this;
  }

  /**
   * Show a background drawable (image) behind the lockscreen tutorial pages.
   *
   * @see #setBackgroundColorResId(int)
   * @see #setBackgroundColorValue(int)
   */
  public PostUnlockTutorialConfig setBackgroundDrawableResId(@DrawableRes int arg) {
    bgWrapper = ViewBackgroundSetup.fromDrawableResId(arg);
    return this;
  }

  /**
   * Optional background overlay image of the lockscreen tutorial screen.
   */
  public PostUnlockTutorialConfig setBackgroundOverlayDrawableResId(@DrawableRes int arg) {
    // Stored separately from bgWrapper, so the overlay image can be combined with any background.
    bgImageDrawableResId = arg;
    return this;
  }

  public PostUnlockTutorialConfig setCenterImageDrawableResIdForPage(int pageIndex, @DrawableRes int drawableResId) {
    // Goes through StrictHashtable.add, so how a repeated page index is handled depends on that
    // class.
    pageIndexVsCenterImageDrawableResId.add(pageIndex, drawableResId);
    return this;
  }
}
