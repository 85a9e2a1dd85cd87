/*
 * Declares the lock screen's configuration as chainable setters and carries the SDK's @SdkService
 * and @SdkAllowAccessBeforeInit markers. The three enums give each choice a fixed numeric id
 * through IHasId. The Initializer overloads and deprecated helpers are default methods that pass
 * the configuration itself to LockScreenConfigurationDefaults, so an implementation needs only the
 * abstract setters.
 */
package com.misarel.lockscreen.api;

import android.app.Activity;

import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

import com.misarel.mx.java.interfaces.IHasId;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.DimensValue;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.configuration.SdkModuleConfiguration;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

/**
 * Container for the lock screen's configuration; every setter returns the configuration itself, so
 * calls can be chained. Obtained with LockScreenConfigurationDefaults.getLockScreenConfiguration().
 */
@SdkAllowAccessBeforeInit
@SdkService
public interface LockScreenConfiguration extends SdkModuleConfiguration, SdkPublicService {

  /**
   * How the user moves on to the next content item.
   */
  enum ScrollMode implements IHasId {
    /**
     * Ids start at 1 and are given per constant rather than taken from ordinal(), so reordering
     * the constants keeps them.
     */
    EDGE_SWIPE(1),
    EDGE_TAP(2);

    private final int id;

    ScrollMode(int id) {
      this.id = id;
    }

    @Override
    public int getId() {
      return id;
    }
  }

  /**
   * How the user launches content.
   */
  enum InteractionMode implements IHasId {
    /**
     * Ids are fixed per constant, start at 1, and are returned by getId.
     */
    ICON_SWIPE(1),
    CONTENT_TAP(2),
    BUTTON_TAP(3);

    private final int id;

    InteractionMode(int id) {
      this.id = id;
    }

    @Override
    public int getId() {
      return id;
    }
  }

  /**
   * Where the content feedback button is placed; the ids match the layout attribute
   * exclusiveFeedbackButtonPositioningVisibility.
   */
  enum FeedbackButtonPositioning implements IHasId {
    /**
     * The only constant, with id 0.
     */
    DEFAULT(0);

    private final int id;

    FeedbackButtonPositioning(int id) {
      this.id = id;
    }

    @Override
    public int getId() {
      return id;
    }
  }

  LockScreenConfiguration enableBackgroundNotification(boolean enable);

  LockScreenConfiguration setAlertDialogTheme(@StyleRes int resourceId);

  LockScreenConfiguration setAppTheme(@StyleRes int resourceId);

  LockScreenConfiguration setBackgroundNotificationBodyText(String bodyText);

  LockScreenConfiguration setBackgroundNotificationIconResId(@DrawableRes int resourceId);

  LockScreenConfiguration setContentInteractionConfig(ContentInteractionConfig contentInteractionConfig);

  /**
   * Lets the caller fill a ContentInteractionConfig in a lambda instead of building one first.
   */
  default LockScreenConfiguration setContentInteractionConfig(Initializer<ContentInteractionConfig> contentInteractionConfigInitializer) {
    return LockScreenConfigurationDefaults.setContentInteractionConfig(this, contentInteractionConfigInitializer);
  }

  /**
   * @deprecated use setContentInteractionConfig
   */
  @Deprecated
  default LockScreenConfiguration setContentInteractionMode(InteractionMode interactionMode) {
    // Kept for older callers; the mode goes to LockScreenConfigurationDefaults together with this
    // configuration.
    return LockScreenConfigurationDefaults.setContentInteractionMode(this, interactionMode);
  }

  LockScreenConfiguration setContentScrollEdgeWidth(DimensValue edgeWidth);

  LockScreenConfiguration setContentScrollMode(ScrollMode navMode);

  LockScreenConfiguration setFeedbackButtonPositioning(FeedbackButtonPositioning positioning);

  LockScreenConfiguration setFirstUnlockTutorialConfig(FirstUnlockTutorialConfig firstUnlockTutorialConfig);

  /**
   * The same lambda form as above, for the first-unlock tutorial.
   */
  default LockScreenConfiguration setFirstUnlockTutorialConfig(Initializer<FirstUnlockTutorialConfig> firstUnlockTutorialConfigInitializer) {
    return LockScreenConfigurationDefaults.setFirstUnlockTutorialConfig(this, firstUnlockTutorialConfigInitializer);
  }

  LockScreenConfiguration setMainActivity(Class<? extends Activity> mainActivityClass);

  LockScreenConfiguration setPostUnlockTutorialConfig(PostUnlockTutorialConfig postUnlockTutorialConfig);

  /**
   * The same lambda form, for the post-unlock tutorial.
   */
  default LockScreenConfiguration setPostUnlockTutorialConfig(Initializer<PostUnlockTutorialConfig> postUnlockTutorialConfigInitializer) {
    return LockScreenConfigurationDefaults.setPostUnlockTutorialConfig(this, postUnlockTutorialConfigInitializer);
  }

  LockScreenConfiguration setTutorialAutoLaunchEnabled(boolean enable);

  LockScreenConfiguration setUnlockInputConfig(UnlockInputConfig unlockInputConfig);

  /**
   * T is the concrete UnlockInputConfig type the initializer fills, and the class token names it
   * at run time, where generics are erased.
   */
  default <T extends UnlockInputConfig> LockScreenConfiguration setUnlockInputConfig(Class<T> type, Initializer<T> unlockInputConfigInitializer) {
    return LockScreenConfigurationDefaults.setUnlockInputConfig(this, type, unlockInputConfigInitializer);
  }

  /**
   * @deprecated use setUnlockInputConfig with an UnlockInputConfig.Slider
   */
  @Deprecated
  LockScreenConfiguration setUnlockSliderBottomPadding(DimensValue padding);

  /**
   * @deprecated use setUnlockInputConfig with an UnlockInputConfig.Slider
   */
  @Deprecated
  LockScreenConfiguration setUnlockSliderIcon(@DrawableRes int resourceId);

  /**
   * @deprecated use setUnlockInputConfig with an UnlockInputConfig.Slider
   */
  @Deprecated
  LockScreenConfiguration setUnlockSliderIconSize(DimensValue size);

  LockScreenConfiguration showContentFeedbackButton(boolean enable);

  LockScreenConfiguration showContentLikeButton(boolean enable);

  LockScreenConfiguration setHasPostOnboardingExitTutorial(boolean value);

  LockScreenConfiguration setHasPostOnboardingStandardUnlockTutorial(boolean value);
}
