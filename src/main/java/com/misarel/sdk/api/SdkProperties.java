package com.misarel.sdk.api;

import android.content.res.Configuration;

import com.misarel.mx.android.environmentUtil.TrimMemoryHint;
import com.misarel.sdk.androidlib.services.DisplayState;
import com.misarel.sdk.api.events.TelemetryConfig;
import com.misarel.sdk.javalib.configuration.PropertyKey;

/**
 * Typed keys for SDK-wide properties. Field names matter, because getPropertyKey resolves them by
 * reflection.
 */
public class SdkProperties<DataType> extends PropertyKey<DataType>
{
  // ---------------------------------------{ Internals }------------------------------------------

  public static final PropertyKey<String>
      SDK_VERSION = new SdkProperties<>("SdkVersion", "<unknown>");

  /**
   * Tell the modules not to fail on init failure but just report errors.
   */
  public static final PropertyKey<Boolean>
      IGNORE_MODULE_INIT_FAILURES = new SdkProperties<>("IgnoreModuleInitFailures", Boolean.TRUE);

  /**
   * Keys built without a default have no value until one is set.
   */
  public static final PropertyKey<String>
      SERVER_KEY = new SdkProperties<>("serverKey");

  @Deprecated
  public static final PropertyKey<Integer>
      USER_KEY = new SdkProperties<>("userKey");

  public static final PropertyKey<String>
      GLOBAL_USER_KEY = new SdkProperties<>("globalUserKey");

  public static final PropertyKey<TrimMemoryHint>
      MEMORY_HINT = new SdkProperties<>("MemoryHint");

  public static final PropertyKey<Boolean>
      SCREEN_INTERACTIVE = new SdkProperties<>("ScreenInteractive");

  public static final PropertyKey<Configuration>
      DEVICE_CONFIGURATION = new SdkProperties<>("DeviceConfiguration");

  public static final PropertyKey<Boolean>
      POWER_SAVE_WHITELIST = new SdkProperties<>("PowerSaveWhitelist");

  public static final PropertyKey<Boolean>
      OVERLAY_PERMISSION = new SdkProperties<>("OverlayPermission");
  // ----------------------------------------{ Module Interaction }-------------------------------------


  public static final PropertyKey<TelemetryConfig>
      TELEMETRY = new SdkProperties<TelemetryConfig>("Telemetry", new TelemetryConfig()).makePersistent();

  /**
   * getPropertyKey relies on reflection, so renaming a field changes the name it answers to.
   */
  public static final PropertyKey<DisplayState>
      DISPLAY_STATE = new SdkProperties<>("DisplayState");

  // Looks up one of the public property keys above by its field name
  public static SdkProperties<?> getPropertyKey(String name)
  {
    if (name == null) return null;

    // Any reflection failure, such as an unknown or non-public name, yields null rather than an
    // exception.
    try
    { return (SdkProperties<?>) SdkProperties.class.getField(name).get(null); }
    catch (Exception e)
    { return null; }
  }

  /**
   * This constructor is for properties that will not be defaulted, to explicitly
   * declare that there should be no default value.
   */
  public SdkProperties(String easyName)
  { super(easyName); }

  public SdkProperties(String easyName, DataType defaultValue)
  { super(easyName, defaultValue); }
}
