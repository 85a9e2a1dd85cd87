/*
 * An Initializer that holds one interaction mode and writes it to a ContentInteractionConfig as
 * that config's standard input mode. initialize and initializeNewInstance pass straight through to
 * InitializerDefaults, while onInitialize performs the actual write.
 */
package com.misarel.lockscreen.api;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.InitializerDefaults;

public final class InteractionModeInitializer implements Initializer {
  public final LockScreenConfiguration.InteractionMode interactionMode;

  public InteractionModeInitializer(LockScreenConfiguration.InteractionMode interactionMode) {
    this.interactionMode = interactionMode;
  }

  @Override
  public Object initialize(Object object) {
    return InitializerDefaults.initialize(this, object);
  }

  @Override
  public Object initializeNewInstance(Class type) {
    return InitializerDefaults.initializeNewInstance(this, type);
  }

  @Override
  public final void onInitialize(Object object) {
    // The cast expects the target to be a ContentInteractionConfig; any other object throws
    // ClassCastException here.
    LockScreenConfigurationDefaults.applyInteractionMode(interactionMode, (ContentInteractionConfig) object);
  }
}
