/*
 * Public entry interface of the SDK. Its abstract methods cover permission checks, initialization,
 * dialogs and a test activity class. Every default method forwards to a static helper in
 * MisarelSdkDefaults and passes this as the first argument. Its annotations mark it as an SDK
 * service that may be accessed before initialization.
 */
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

@SdkService
@SdkAllowAccessBeforeInit
public interface MisarelSdk extends SdkPublicService
{
  Boolean hasOverlayPermission();

  Boolean isPowerWhitelisted();

  /**
   * Each registerSdk overload passes its arguments to the matching MisarelSdkDefaults.registerSdk
   * overload. The first key is named accountKey, clientId or partnerKey depending on the overload,
   * but it always sits in the same position.
   */
  default void registerSdk(String accountKey, String sdkKey) {
    MisarelSdkDefaults.registerSdk(this, accountKey, sdkKey);
  }

  default void registerSdk(String clientId, String key, ServiceCallback<SdkRegistration> callback) {
    MisarelSdkDefaults.registerSdk(this, clientId, key, callback);
  }

  /**
   * Only this overload exposes forceConnectStreams, which is forwarded unchanged.
   */
  default void registerSdk(String partnerKey,
                   String sdkKey,
                   ServiceCallback<SdkRegistration> callback,
                   boolean forceConnectStreams) {
    MisarelSdkDefaults.registerSdk(this, partnerKey, sdkKey, callback, forceConnectStreams);
  }

  default boolean isRegistered() {
    return MisarelSdkDefaults.isRegistered(this);
  }

  /**
   * Takes an sdkKey to check against, unlike the no-argument form.
   */
  default boolean isRegistered(String sdkKey) {
    return MisarelSdkDefaults.isRegistered(this, sdkKey);
  }

  default boolean isAttached() {
    return MisarelSdkDefaults.isAttached(this);
  }

  String getDefaultPhoneNumberPrefix();

  /**
   * The type bound requires configClass to be both an SdkModuleConfiguration and an
   * SdkPublicService.
   */
  default <TSdkModuleConfig extends SdkModuleConfiguration & SdkPublicService>
  TSdkModuleConfig newModuleConfiguration(Class<TSdkModuleConfig> configClass) {
    return MisarelSdkDefaults.newModuleConfiguration(this, configClass);
  }

  SdkConfiguration newConfiguration();

  /**
   * Varargs form: it accepts zero, one or many module configurations.
   */
  default SdkConfiguration newConfiguration(SdkModuleConfiguration... configs) {
    return MisarelSdkDefaults.newConfiguration(this, configs);
  }

  void initialize(SdkConfiguration config);

  boolean showPowerWhitelistDialog(AppCompatActivity activity, ServiceCallback<Boolean> whitelisted) throws SdkServiceNotAvailableException;

  /**
   * The one-argument form forwards to MisarelSdkDefaults; the two-argument form with an optional
   * callback is left to implementations.
   */
  default boolean showOemPowerWhitelistDialog(AppCompatActivity activity) throws SdkServiceNotAvailableException {
    return MisarelSdkDefaults.showOemPowerWhitelistDialog(this, activity);
  }

  boolean showOemPowerWhitelistDialog(AppCompatActivity activity, @Nullable ServiceCallback<Boolean> whitelisted)
      throws SdkServiceNotAvailableException;

  boolean showOverlayPermissionDialog(AppCompatActivity activity,
                                      @Nullable ServiceCallback<Boolean> overlayPermission)
      throws SdkServiceNotAvailableException;

  boolean hasOemPowerWhitelistDialog(Context context);

  /**
   * Service lookup is split into three methods, for public, private and protected services; only
   * the protected lookup declares SdkException.
   */
  default <Service extends SdkPublicService> Service getService(Class<Service> service) {
    return MisarelSdkDefaults.getService(this, service);
  }

  default <Service extends SdkPrivateService> Service getPrivateService(Class<Service> service) {
    return MisarelSdkDefaults.getPrivateService(this, service);
  }

  default <Service extends SdkProtectedService> Service getProtectedService(Class<Service> service) throws SdkException {
    return MisarelSdkDefaults.getProtectedService(this, service);
  }

  default boolean isInitialized() {
    return MisarelSdkDefaults.isInitialized(this);
  }

  void showSystemDialog(AppCompatActivity activity, String message, @Nullable ServiceCallback<Boolean> callback,
                        PropertyKey<Boolean> propertyKey, Boolean defaultValue) throws SdkServiceNotAvailableException;

  void showSystemDialog(AppCompatActivity activity, String title, String message, String neutralButtonName,
                        @Nullable ServiceCallback<Boolean> callback, PropertyKey<Boolean> propertyKey, Boolean defaultValue)
      throws SdkServiceNotAvailableException;

  Class<? extends Activity> getTestActivityClass();
}
