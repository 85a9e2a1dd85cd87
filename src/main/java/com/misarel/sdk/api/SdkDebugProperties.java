package com.misarel.sdk.api;

import com.misarel.mx.java.LogChannelMask;
import com.misarel.sdk.javalib.configuration.PropertyKey;

/**
 * Debug-only property keys. A null default means the property is unset until it is configured.
 */
public class SdkDebugProperties<DataType> extends PropertyKey<DataType>
{
  public static final PropertyKey<Boolean>
      DEBUG_AUDIO_FEEDBACK = new SdkDebugProperties<>("Debug Audio Feedback", false);

  public static final PropertyKey<Boolean>
      FAST_SERVER_LOGGING = new SdkDebugProperties<>("Fast Server Logging", null);

  public static final PropertyKey<LogChannelMask>
      LOG_CHANNEL_MASK = new SdkDebugProperties<>("Log Channel Mask", null);


  /**
   * This constructor is for properties that will not be defaulted, to explicitly
   * declare that there should be no default value.
   */
  public SdkDebugProperties(String easyName)
  { super(easyName); }

  /**
   * Passing null as the default differs from the one-argument constructor, which declares no
   * default at all.
   */
  public SdkDebugProperties(String easyName, DataType defaultValue)
  { super(easyName, defaultValue); }
}
