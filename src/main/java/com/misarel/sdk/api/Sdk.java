/*
 * Holds the SDK's process-wide objects in static fields: the Sdk implementation, the MisarelSdk
 * service, the event service, the configuration and the environment. Static accessors expose them.
 * This class only reads the fields; because they are protected, subclasses or code in
 * com.misarel.sdk.api can assign them. Server time, backend choice, credentials and identifiers
 * are abstract and left to subclasses.
 */
package com.misarel.sdk.api;

import com.appsflyer.AppsFlyerLib;
import com.misarel.sdk.androidlib.env.SdkEnvironment;
import com.misarel.sdk.api.events.EventService;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

public abstract class Sdk
{
  // ----------------------------------------{ Self Facility }------------------------------------

  protected static Sdk sdk;

  // ---------------------------------------{ Service Facility }----------------------------------

  protected static MisarelSdk sdkService;

  // ------------------------------------{ EventService Facility }--------------------------------

  protected static EventService eventService;

  // ------------------------------------{ Configuration Facility }-------------------------------

  protected static SdkConfiguration configuration;

  // -------------------------------------{ Environment Facility }--------------------------------

  protected static SdkEnvironment environment;

  // --------------------------------{ Mutators and Accessors }----------------------------------

  public static SdkConfiguration conf()
  { return configuration; }

  /**
   * conf(), env(), events() and priv() return their field without any check, so each yields null
   * until that field is set.
   */
  public static SdkEnvironment env()
  { return environment; }

  public static EventService events()
  { return eventService; }

  public static Sdk priv()
  { return sdk; }

  public static MisarelSdk service()
  {
    // Unlike the other accessors, service() fails with SdkRuntimeException while no MisarelSdk has
    // been assigned.
    if (Sdk.sdkService == null)
      throw new SdkRuntimeException("You must first attach the SDK to the application");

    return Sdk.sdkService;
  }

  /**
   * Shortcut that looks up a public service through the attached MisarelSdk, so it throws in the
   * same state.
   */
  public static <Service extends SdkPublicService>
  Service service(Class<Service> service)
  { return service().getService(service); }

  public abstract void setServerTimeMillis(long serverTime);

  public abstract long getServerTimeMillis();

  public abstract SdkTime getCurrentTime();

  public abstract void selectBackend(Integer index);

  public abstract void setCredentials(String serverKey, String userKey);

  public abstract boolean hasUserCredentials();

  public abstract AppsFlyerLib getAppsFlyer();

  public abstract String getUniqueServerKey();

  public abstract String getInstallId();

  public abstract String getMisarelShortcut();


}
