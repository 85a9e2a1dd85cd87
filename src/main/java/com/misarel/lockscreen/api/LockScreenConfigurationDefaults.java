/*
 * Static default bodies for LockScreenConfiguration setters, each taking the configuration
 * instance and returning whatever its matching setter returns. Most create a fresh config object,
 * run the caller's Initializer on it, then pass it to the setter. The deprecated interaction-mode
 * path instead wraps the mode in an InteractionModeInitializer and hands that to the
 * configuration's Initializer-accepting setter.
 */
package com.misarel.lockscreen.api;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Initialize;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

public final class LockScreenConfigurationDefaults {
  /**
   * This method allows you to access the container for the lock screen's configuration to set it up.
   */
  public static LockScreenConfiguration getLockScreenConfiguration() {
    // Any exception from the service lookup, of any type, is rethrown as an unchecked
    // SdkRuntimeException with a fixed message.
    try {
      return Sdk.service().getService(LockScreenConfiguration.class);
    } catch (Exception ex) {
      throw new SdkRuntimeException("Cannot create LockscreenConfiguration - please inform support");
    }
  }

  public static LockScreenConfiguration setContentInteractionConfig(LockScreenConfiguration impl, Initializer contentInteractionConfigInitializer) {
    // The cast expects initialize to return a ContentInteractionConfig, normally the fresh
    // instance it was given.
    return impl.setContentInteractionConfig((ContentInteractionConfig) contentInteractionConfigInitializer.initialize(new ContentInteractionConfig()));
  }

  @Deprecated
  public static LockScreenConfiguration setContentInteractionMode(LockScreenConfiguration impl, LockScreenConfiguration.InteractionMode interactionMode) {
    return impl.setContentInteractionConfig(new InteractionModeInitializer(interactionMode));
  }

  public static void applyInteractionMode(final LockScreenConfiguration.InteractionMode interactionMode, ContentInteractionConfig contentInteractionConfigObj) {
    contentInteractionConfigObj.setStandardInputMode(interactionMode);
  }

  public static LockScreenConfiguration setFirstUnlockTutorialConfig(LockScreenConfiguration impl, Initializer firstUnlockTutorialConfigInitializer) {
    return impl.setFirstUnlockTutorialConfig(Initialize.newInstanceOf(FirstUnlockTutorialConfig.class, firstUnlockTutorialConfigInitializer));
  }

  public static LockScreenConfiguration setPostUnlockTutorialConfig(LockScreenConfiguration impl, Initializer postUnlockTutorialConfigInitializer) {
    return impl.setPostUnlockTutorialConfig(Initialize.newInstanceOf(PostUnlockTutorialConfig.class, postUnlockTutorialConfigInitializer));
  }

  public static LockScreenConfiguration setUnlockInputConfig(LockScreenConfiguration impl, Class type, Initializer unlockInputConfigInitializer) {
    // Creates the instance from the given class, so type must be an instantiable UnlockInputConfig
    // subclass such as Slider or AnyDirectionSwipe, or the cast fails.
    var result = (UnlockInputConfig) ClassOps.newInstanceOf(type);

    // A null initializer is allowed and leaves the new instance with its field defaults, for a
    // Slider a 36 dp track padding and a null slider icon.
    if (unlockInputConfigInitializer != null) {
      unlockInputConfigInitializer.initialize(result);
    }

    return impl.setUnlockInputConfig(result);
  }
}
