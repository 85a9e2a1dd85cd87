package com.misarel.sdk.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.misarel.sdk.javalib.api.SdkPrivateService;
import com.misarel.sdk.javalib.api.SdkProtectedService;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.configuration.PropertyKey;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.configuration.SdkModuleConfiguration;
import com.misarel.sdk.javalib.exceptions.SdkException;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

/**
 * Marked as reachable before init, so calls such as the registration and permission checks can run
 * before initialize().
 */
@SdkService
@SdkAllowAccessBeforeInit
public interface MisarelSdk extends SdkPublicService
{
  Boolean hasOverlayPermission();

  Boolean isPowerWhitelisted();

  void registerSdk(String accountKey, String sdkKey);

  void registerSdk(String clientId, String key, ServiceCallback<SdkRegistration> callback);

  /**
   * Like the shorter overloads, plus a flag to force stream connections during registration.
   */
  void registerSdk(String partnerKey,
                   String sdkKey,
                   ServiceCallback<SdkRegistration> callback,
                   boolean forceConnectStreams);

  boolean isRegistered();

  boolean isRegistered(String sdkKey);

  boolean isAttached();

  String getDefaultPhoneNumberPrefix();

  <TSdkModuleConfig extends SdkModuleConfiguration & SdkPublicService>
  TSdkModuleConfig newModuleConfiguration(Class<TSdkModuleConfig> configClass);

  SdkConfiguration newConfiguration();

  SdkConfiguration newConfiguration(SdkModuleConfiguration... configs);

  void initialize(SdkConfiguration config);

  /**
   * These dialog methods declare SdkServiceNotAvailableException, so callers must handle the case
   * where the backing service is unavailable.
   */
  boolean showPowerWhitelistDialog(AppCompatActivity activity, ServiceCallback<Boolean> whitelisted) throws SdkServiceNotAvailableException;

  boolean showOemPowerWhitelistDialog(AppCompatActivity activity) throws SdkServiceNotAvailableException;

  boolean showOemPowerWhitelistDialog(AppCompatActivity activity, @Nullable ServiceCallback<Boolean> whitelisted)
      throws SdkServiceNotAvailableException;

  boolean showOverlayPermissionDialog(AppCompatActivity activity,
                                      @Nullable ServiceCallback<Boolean> overlayPermission)
      throws SdkServiceNotAvailableException;

  boolean hasOemPowerWhitelistDialog(Context context);

  <Service extends SdkPublicService> Service getService(Class<Service> service);

  <Service extends SdkPrivateService> Service getPrivateService(Class<Service> service);

  <Service extends SdkProtectedService> Service getProtectedService(Class<Service> service) throws SdkException;

  boolean isInitialized();

  void showSystemDialog(AppCompatActivity activity, String message, @Nullable ServiceCallback<Boolean> callback,
                        PropertyKey<Boolean> propertyKey, Boolean defaultValue) throws SdkServiceNotAvailableException;

  void showSystemDialog(AppCompatActivity activity, String title, String message, String neutralButtonName,
                        @Nullable ServiceCallback<Boolean> callback, PropertyKey<Boolean> propertyKey, Boolean defaultValue)
      throws SdkServiceNotAvailableException;

  Class<? extends Activity> getTestActivityClass();
}
