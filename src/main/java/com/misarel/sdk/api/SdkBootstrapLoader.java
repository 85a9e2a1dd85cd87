package com.misarel.sdk.api;

import android.app.Application;

import java.util.ServiceLoader;

/**
 * Locates the SDK implementation through java.util.ServiceLoader.
 */
public final class SdkBootstrapLoader
{
    /** instantiate the sdk bootstrap object via the Java service provider interface */
    public static MisarelSdk loadSdk(Application androidApp)
    {
        ServiceLoader<SdkBootstrap> sdkBootstraps = ServiceLoader.load(SdkBootstrap.class);
        // Only the first provider is used; with no provider registered, next() throws
        // NoSuchElementException.
        SdkBootstrap sdkBootstrap = sdkBootstraps.iterator().next();
        return sdkBootstrap.bootstrap(androidApp);
    }

}
