/*
 * Static default behavior for a MisarelSdk instance: creating one through SdkBootstrapLoader,
 * forwarding registration and dialog calls to the instance, assembling an SdkConfiguration from
 * module configurations, and looking up module configurations as public services. Methods that
 * take a MisarelSdk act on that object. The argument-free accessors at the end read from the
 * static Sdk accessors instead, so they need no instance in hand.
 */
package com.misarel.sdk.api;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.misarel.sdk.androidlib.env.AppInfo;
import com.misarel.sdk.androidlib.env.LibInfo;
import com.misarel.sdk.androidlib.env.SdkEnvironment;
import com.misarel.sdk.javalib.api.SdkPrivateService;
import com.misarel.sdk.javalib.api.SdkProtectedService;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.configuration.SdkModuleConfiguration;
import com.misarel.sdk.javalib.exceptions.SdkException;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;

public final class MisarelSdkDefaults
{
    //---------------------------------------------------------------------------------------------

    public static MisarelSdk createSdk(Application androidApp)
    {
        // SdkBootstrapLoader takes the first SdkBootstrap provider that java.util.ServiceLoader
        // finds and lets it build the SDK; with no provider registered, iterator().next() throws
        // NoSuchElementException.
        return SdkBootstrapLoader.loadSdk(androidApp);
    }

    //---------------------------------------------------------------------------------------------

    public static boolean isAvailable(Application androidApp)
    {
        return false;
    }

    //---------------------------------------------------------------------------------------------

    public static boolean isAttached(MisarelSdk misarelSdk)
    {
        return false;
    }

    //---------------------------------------------------------------------------------------------

    public static boolean isInitialized(MisarelSdk misarelSdk)
    {
        return true;
    }

    //---------------------------------------------------------------------------------------------

    public static void registerSdk(MisarelSdk misarelSdk, String sdkKey, String appId, ServiceCallback<SdkRegistration> callback)
    {
        // Both short overloads forward with forceReGeneration set to false; this one keeps the
        // caller's callback.
        misarelSdk.registerSdk(sdkKey, appId, callback, false);
    }

    //---------------------------------------------------------------------------------------------

    public static void registerSdk(MisarelSdk misarelSdk, String sdkKey, String appId)
    {
        // Forwards with a null callback, so this overload gives the instance nothing to report the
        // outcome to.
        misarelSdk.registerSdk(sdkKey, appId, null, false);
    }

    //---------------------------------------------------------------------------------------------

    public static void registerSdk(MisarelSdk misarelSdk, String sdkKey, String appId, ServiceCallback<SdkRegistration> callback, boolean forceReGeneration)
    {
        //default: does nothing
    }

    //---------------------------------------------------------------------------------------------

    public static boolean isRegistered(MisarelSdk misarelSdk)
    {
        // Asks the instance with a null app id; the result comes from the instance's isRegistered,
        // not from the two-argument overload below.
        return misarelSdk.isRegistered(null);
    }

    public static boolean isRegistered(MisarelSdk misarelSdk, String appId)
    {
        //default: always registered
        return true;
    }

    //---------------------------------------------------------------------------------------------

    public static SdkConfiguration newConfiguration(MisarelSdk misarelSdk, SdkModuleConfiguration... configurations)
    {
        // The base configuration comes from the instance, and modules are added in argument order,
        // so newConfiguration(sdk, a, b) adds a before b.
        SdkConfiguration configuration = misarelSdk.newConfiguration();
        // Calling with no modules passes an empty array, which the loop skips; the null check
        // covers an explicit null array such as (SdkModuleConfiguration[]) null, which returns the
        // bare configuration.
        if(configurations != null)
        {
            for (SdkModuleConfiguration c : configurations)
            {
                configuration.add(c);
            }
        }
        return configuration;
    }

    //---------------------------------------------------------------------------------------------

    public static <Module extends SdkModuleConfiguration & SdkPublicService> Module newModuleConfiguration(MisarelSdk misarelSdk, Class<Module> configurationClass)
    {
        try
        {
            // Module is also bounded by SdkPublicService, so a module configuration is fetched
            // from the instance like any public service.
            return misarelSdk.getService(configurationClass);
        }
        catch (Exception e)
        {
            // Any failure, checked or unchecked, becomes an SdkRuntimeException naming the
            // requested class, so callers need no checked-exception handling.
            throw new SdkRuntimeException("Cannot create " + configurationClass.getSimpleName() + " - please inform Misarel support");
        }
    }

    //---------------------------------------------------------------------------------------------

    public static <Service extends SdkPublicService> Service getService(MisarelSdk misarelSdk, Class<Service> publicService)
    {
        throw new SdkRuntimeException("Method not implemented in this SDK");
    }

    //---------------------------------------------------------------------------------------------

    public static <Service extends SdkProtectedService> Service getProtectedService(MisarelSdk misarelSdk, Class<Service> protectedService) throws SdkException
    {
        throw new SdkRuntimeException("Method not implemented in this SDK");
    }

    //---------------------------------------------------------------------------------------------

    public static <Service extends SdkPrivateService> Service getPrivateService(MisarelSdk misarelSdk, Class<Service> privateService)
    {
        throw new SdkRuntimeException("Method not implemented in this SDK");
    }

    //---------------------------------------------------------------------------------------------

    public static MisarelSdk getMisarelSdk()
    {
        // These argument-free accessors read the static Sdk state rather than a passed instance.
        return Sdk.service();
    }

    public static AppInfo getAppInfo2()
    {
        return Sdk.env().getAppInfo();
    }

    public static LibInfo getLibInfo()
    {
        // Library info is read from the SdkBundle service, not from the environment.
        return Sdk.service(SdkBundle.class).getLibInfo();
    }

    public static SdkConfiguration getConfiguration()
    {
        return Sdk.conf();
    }

    public static SdkEnvironment getEnvironment()
    {
        return Sdk.env();
    }

    /**
     * The environment, which holds the application and its context.
     */
    public static SdkEnvironment getApplication()
    {
        // Returns the same Sdk.env() object as getEnvironment, not the Application itself.
        return Sdk.env();
    }

    public static <Service extends SdkPublicService> Service getService(Class<Service> publicService)
    {
        // Unlike getService(MisarelSdk, Class), which throws, this overload resolves the service
        // through Sdk.service.
        return Sdk.service(publicService);
    }

    //---------------------------------------------------------------------------------------------

    public static boolean showOemPowerWhitelistDialog(MisarelSdk misarelSdk, AppCompatActivity activity) throws SdkServiceNotAvailableException
    {
        // Passes null as the second argument to the instance's dialog method.
        return misarelSdk.showOemPowerWhitelistDialog(activity, null);
    }

    //---------------------------------------------------------------------------------------------
}
