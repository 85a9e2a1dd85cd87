/*
 * Serves as the SDK's Android entry point: it holds an engine taken from MisarelSdkEngine at
 * construction or replaced by bootstrap, and passes all state queries to it. Service getters share
 * one synchronized loader that checks initialization and takes the first ServiceLoader provider;
 * each public getter adds its own registration check or exception conversion. Registration is
 * asynchronous: an observer on the configuration's SdkRegistration value starts the process at
 * most once, then reports the result on the main thread. Each dialog method except the two
 * showSystemDialog overloads treats devices below API 23 as already granted and shows nothing.
 */
package com.misarel.sdk.core.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.sdk.api.MisarelSdk;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkBootstrap;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.SdkRegistration;
import com.misarel.sdk.api.events.SdkDebugEvents;
import com.misarel.sdk.core.engine.MisarelSdkEngine;
import com.misarel.sdk.core.engine.SdkRegistrationProcessor;
import com.misarel.sdk.core.monitors.PowerManagerActivities;
import com.misarel.sdk.core.monitors.PowerSaveWhitelistListener;
import com.misarel.sdk.core.monitors.SystemActivities;
import com.misarel.sdk.core.properties.SdkConfigurationData;
import com.misarel.sdk.core.server.ServerList;
import com.misarel.sdk.core.testutil.TestActivity;
import com.misarel.sdk.javalib.api.SdkPrivateService;
import com.misarel.sdk.javalib.api.SdkProtectedService;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.api.SdkServiceInterface;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.configuration.PropertyKey;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.configuration.SdkModuleConfiguration;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.sdk.javalib.data.ObservableWrapper;
import com.misarel.sdk.javalib.exceptions.SdkException;
import com.misarel.sdk.javalib.exceptions.SdkNotRegisteredException;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotReadyException;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkConfigurable;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

import java.util.ServiceLoader;

/**
 * Implements both the bootstrap step and the SDK interface, so bootstrap can return the same
 * object it was called on.
 */
@SdkServiceProvider
public class MisarelSdkImpl implements SdkBootstrap, MisarelSdk {
    /**
     * Assigned in the constructor and reassigned by bootstrap; initialization, registration and
     * configuration lookups all go through this engine.
     */
    MisarelSdkEngine engine;

    /**
     * Load the first provider of the service via {@link ServiceLoader}.
     * Unless the service is annotated with {@link SdkAllowAccessBeforeInit},
     * the SDK must have completed initialization.
     * If the provider is {@link SdkConfigurable}, it is configured with the current configuration.
     * @param service service class to be loaded
     * @param <Service> service class that extends {@link SdkServiceInterface}.
     * @return service instance
     * @throws SdkException SDK not initialized or service not available
     */
    private synchronized <Service extends SdkServiceInterface> Service loadService(Class<Service> service) throws SdkException {
        // The annotation is read from the requested interface, not from the provider, so gating is
        // decided before any class is loaded; this exception is thrown outside the try and reaches
        // callers unwrapped.
        if (!isInitialized() && service.getAnnotation(SdkAllowAccessBeforeInit.class) == null)
            throw new SdkServiceNotReadyException("The SDK has not yet completed initialization.");

        // Load the provider if available - first
        try {
            // A new ServiceLoader is created on every call, so each lookup iterates afresh; if
            // there is no provider, next() throws NoSuchElementException, which the catch below
            // turns into a not-available error.
            SdkServiceInterface instance = ServiceLoader.load(service).iterator().next();
            if (instance instanceof SdkConfigurable)
                ((SdkConfigurable) instance).configure(getConfiguration());
            // Unchecked cast; ServiceLoader yields instances of the class it was asked to load.
            return (Service) instance;
        }
        catch (Exception e) {
            // Any failure here, including one thrown by configure, becomes a not-available error
            // carrying only the original message, not the cause.
            throw new SdkServiceNotAvailableException("Service " + service.getSimpleName() + " is not available: " + e.getMessage());
        }
    }

    /**
     * Takes the current engine without an Application; bootstrap later swaps in one tied to the
     * application.
     */
    public MisarelSdkImpl() {
        this.engine = MisarelSdkEngine.get();
    }

    /**
     * Returns this instance so callers can chain further calls after the engine is replaced.
     */
    @Override
    public MisarelSdk bootstrap(Application application) {
        // Bootstrap 'default' environment to reference application instance.
        this.engine = MisarelSdkEngine.bootstrap(application);
        return this;
    }

    public SdkConfiguration getConfiguration() {
        // Builds a new SdkConfigurationImpl over the engine's configuration data on every call;
        // this is the configuration handed to SdkConfigurable services.
        return new SdkConfigurationImpl(engine.getSdkConfigurationData());
    }

    @Override
    public String getDefaultPhoneNumberPrefix() {
        return ServerList.get().getCountryCode();
    }

    @Override
    public <Service extends SdkPrivateService> Service getPrivateService(Class<Service> service) {
        try {
            // Checked failures from loading, such as not-initialized or not-available, are
            // rethrown unchecked with the original exception as cause.
            return loadService(service);
        }
        catch (SdkException e) {
            throw new SdkRuntimeException(e);
        }
    }

    @Override
    public <Service extends SdkProtectedService> Service getProtectedService(Class<Service> service) throws SdkException {
        // The registration check runs before loadService, so an SDK that is neither registered nor
        // initialized reports not-registered.
        if (!isRegistered())
            throw new SdkNotRegisteredException(service.getSimpleName() + " is a protected interface but the SDK has not been registered.");
        return loadService(service);
    }

    @Override
    public <Service extends SdkPublicService> Service getService(Class<Service> service) {
        try {
            return loadService(service);
        }
        catch (Exception e) {
            // Unlike getPrivateService, only the message of the failure is kept here, and any
            // exception type is caught.
            throw new SdkRuntimeException("Cannot find service " + service.getSimpleName() + ": " + e.getMessage());
        }
    }

    @Override
    public Class<? extends Activity> getTestActivityClass() {
        return TestActivity.class;
    }

    @Override
    public boolean hasOemPowerWhitelistDialog(Context context) {
        // Below API 23 there is nothing to whitelist, so no dialog is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        return new PowerManagerActivities().hasCallableEntry(context);
    }

    @Override
    public Boolean hasOverlayPermission() {
        // Below API 23 overlay permission counts as granted; otherwise the system is asked using
        // the SDK environment's context.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(Sdk.env().getContext());
    }

    @Override
    public void initialize(SdkConfiguration configuration) {
        engine.initialize(configuration);
    }

    @Override
    public boolean isAttached() {
        // Only tests that an engine reference is present, not that it is initialized.
        return engine != null;
    }

    @Override
    public boolean isInitialized() {
        return engine.isInitialized();
    }

    @Override
    public Boolean isPowerWhitelisted() {
        // Below API 23 the app is reported as exempt from battery optimizations.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        Context context = Sdk.env().getContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Registration status as reported by the engine; the key itself is not evaluated.
     * @param partnerKey partner key
     * @return Registration status
     */
    @Override
    public boolean isRegistered(String partnerKey) {
        return engine.isRegistered();
    }

    @Override
    public SdkConfiguration newConfiguration() {
        // Wraps new, empty configuration data, so the result is detached from the engine until it
        // is passed to initialize.
        return new SdkConfigurationImpl(new ObservableWrapper<>(new SdkConfigurationData()));
    }

    @Override
    public void registerSdk(final String partnerKey, final String sdkKey, final ServiceCallback<SdkRegistration> callback,
                boolean force) {

        // Captured once, so the observer is added to the configuration that is current when
        // registerSdk is called.
        final SdkConfiguration configuration = Sdk.conf();

        // On the first update, start registration if the stored registration is not valid for these keys or if forced.
        // Otherwise stop observing and report success or failure to the callback on the main thread.
        DataObserver<SdkRegistration> o = new DataObserver<SdkRegistration>() {
            // Ensures registration is started at most once per call; the next update is treated as
            // the outcome.
            boolean initiated = false;

            {setRemover(() -> unregister());}

            private void unregister() {
                Sdk.conf().removeObserver(SdkRegistration.class, this);
            }

            @Override
            public void update(SdkRegistration value) {
                // Example: stored value valid and force false, so the first update goes straight
                // to the else branch and reports success; with force true, the first update starts
                // registration and the second reports.
                if (!initiated && (!value.isValid(partnerKey, sdkKey) || force)) {
                    initiated = true;
                    SdkRegistrationProcessor.initiateRegistration(partnerKey, sdkKey);
                }
                else {
                    // Removed before the callback is posted so later registration updates do not
                    // report a second time.
                    remove();
                    if (value.isValid(partnerKey, sdkKey))
                        HandlerOps.invokeOnMainThread(() -> callback.onSuccess(value));
                    else
                        HandlerOps.invokeOnMainThread(() -> callback.onFailure(value.getFailure()));
                }
            }

            // Disposing detaches the observer the same way the remover does.
            public void dispose() {unregister();}
        };

        // Registration starts only when the configuration sends an SdkRegistration update to this
        // observer.
        configuration.addObserver(SdkRegistration.class, o);
    }

    @Override
    public boolean showOemPowerWhitelistDialog(AppCompatActivity activity, @Nullable ServiceCallback<Boolean> callback)
            throws SdkServiceNotAvailableException
    {
        // On older devices the callback receives both invoke(true) and onSuccess(true), and false
        // tells the caller no dialog was shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.invoke(true);
                callback.onSuccess(true);
            }
            SdkDebugEvents.OEM_POWER_SAVE_WHITELIST.log(PowerSaveWhitelistListener.PowerSaveStatus.LEGACY.name());
            return false;
        }
        try {
            // The launcher is given the POWER_SAVE_WHITELIST key with desired state true; SHOWN is
            // logged only after start returns without throwing.
            new PowerManagerActivities().start(activity, callback, SdkProperties.POWER_SAVE_WHITELIST, true);
            SdkDebugEvents.OEM_POWER_SAVE_WHITELIST.log(PowerSaveWhitelistListener.PowerSaveStatus.SHOWN.name());
            return true;
        }
        catch (SdkServiceNotAvailableException e) {
            // A DENIED status is logged with the exception's message before the exception is passed
            // on to the caller.
            SdkDebugEvents.OEM_POWER_SAVE_WHITELIST.log(PowerSaveWhitelistListener.PowerSaveStatus.DENIED.name(), ApmTag.STATE.tag(e.getMessage()));
            // Rethrown so the caller still sees the failure after the DENIED event is logged.
            throw e;
        }
    }

    @Override
    public boolean showOverlayPermissionDialog(AppCompatActivity activity, ServiceCallback<Boolean> callback)
            throws SdkServiceNotAvailableException
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.invoke(true);
                callback.onSuccess(true);
            }
            return false;
        }
        // Unlike the OEM variant, no debug event is logged whether the launch succeeds or fails.
        new SystemActivities(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).start(activity, callback, SdkProperties.OVERLAY_PERMISSION, true);
        return true;
    }

    @Override
    public boolean showPowerWhitelistDialog(AppCompatActivity activity, @Nullable ServiceCallback<Boolean> callback)
            throws SdkServiceNotAvailableException
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.invoke(true);
                callback.onSuccess(true);
            }
            return false;
        }
        // Uses the same POWER_SAVE_WHITELIST key as the OEM dialog, but opens the platform
        // battery-optimization settings screen.
        new SystemActivities(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                .start(activity, callback, SdkProperties.POWER_SAVE_WHITELIST, true);
        return true;
    }

    @Override
    public void showSystemDialog(AppCompatActivity activity, String action, @Nullable ServiceCallback<Boolean> callback,
                                 PropertyKey<Boolean> settingsId, Boolean desiredState) throws SdkServiceNotAvailableException
    {
        // Has no API-level check, so the action is launched on every Android version.
        new SystemActivities(action).start(activity, callback, settingsId, desiredState);
    }

    @Override
    public void showSystemDialog(AppCompatActivity activity, String systemPackage, String systemActivity, String action,
                @Nullable ServiceCallback<Boolean> callback, PropertyKey<Boolean> settingsId, Boolean desiredState)
            throws SdkServiceNotAvailableException
    {
        // Takes an explicit package and activity as well as the action and passes them to
        // SystemActivities; no API-level check is made.
        new SystemActivities(systemPackage, systemActivity, action).start(activity, callback, settingsId, desiredState);
    }
}
