package com.misarel.lockscreen.api;

import com.misarel.sdk.javalib.configuration.PropertyKey;

/**
 * Properties the lock screen publishes in the SDK configuration.
 */
public class LockScreenProperties<DataType> extends PropertyKey<DataType> {

  /** True while the lock screen is not paused (snoozed) */
  public static final PropertyKey<Boolean> ENABLED = new LockScreenProperties<>("Lock Screen Enabled", true);

  /**
   * defaultValue fixes the key's DataType, as for ENABLED (Boolean, true).
   */
  public LockScreenProperties(String easyName, DataType defaultValue) {
    super(easyName, defaultValue);
  }
}
