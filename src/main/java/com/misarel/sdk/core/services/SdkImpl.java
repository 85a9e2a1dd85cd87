/*
 * Builds the SDK facade. The constructor fills the inherited environment and sdk fields, creates a
 * MisarelSdkImpl, and then takes the configuration, the SDK service and the EventService from it.
 * The remaining methods forward to the ServerTime, ServerList and ServerCredentials singletons or
 * to AppsFlyer.
 */
package com.misarel.sdk.core.services;

import com.appsflyer.AppsFlyerLib;
import com.misarel.sdk.androidlib.env.SdkEnvironment;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkTime;
import com.misarel.sdk.api.events.EventService;
import com.misarel.sdk.core.server.ServerCredentials;
import com.misarel.sdk.core.server.ServerList;
import com.misarel.sdk.core.server.ServerTime;

/**
 * Wires the SDK's inherited fields to a new MisarelSdkImpl. Most other calls delegate to the server
 * singletons.
 */
public class SdkImpl extends Sdk
{
  // ---
  // Initialization
  // ---
  
  public SdkImpl (SdkEnvironment _environment)
  {
    // These are assigned before MisarelSdkImpl is built, so anything it does during construction
    // through these fields sees them set.
    environment = _environment;
    sdk = this;

    MisarelSdkImpl misarelSdk = new MisarelSdkImpl();
    
    // configuration, sdkService and eventService are set only after MisarelSdkImpl has been
    // constructed, so code that runs during that construction does not see these three values yet.
    configuration = misarelSdk.getConfiguration();
    sdkService = misarelSdk;
    
    eventService = misarelSdk.getService(EventService.class);
  }
  
  @Override
  public AppsFlyerLib getAppsFlyer()
  {
    return AppsFlyerLib.getInstance();
  }

  @Override
  public SdkTime getCurrentTime()
  {
    return ServerTime.get().getCurrentTime();
  }
  
  @Override
  public String getInstallId ()
  {
    // The install id is "AF" followed by the AppsFlyer UID for this application, and it needs
    // environment to have been set by the constructor.
    return "AF" + priv().getAppsFlyer().getAppsFlyerUID(environment.getApplication());
  }
  
  @Override
  public String getMisarelShortcut ()
  {
    return ServerList.get().getMisarelShortcut();
  }

  @Override
  public long getServerTimeMillis()
  {
    return ServerTime.get().currentTimeMillis();
  }
  
  @Override
  public String getUniqueServerKey ()
  {
    return ServerCredentials.getUniqueKey();
  }

  @Override
  public boolean hasUserCredentials ()
  {
    return ServerList.get().hasUserCredentials();
  }

  @Override
  public void selectBackend (Integer _selection)
  {
    // The selection is passed to ServerList unchanged, and ServerList decides which backend
    // becomes active.
    ServerList.get().activate(_selection);
  }
  
  @Override
  public void setCredentials (String _userName, String _verificationCode)
  {
    ServerList.get().setCredentials(_userName, _verificationCode);
  }
  
  @Override
  public void setServerTimeMillis (long _millis)
  {
    ServerTime.get().setServerTime(_millis);
  }
}
