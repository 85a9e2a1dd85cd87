package com.misarel.sdk.meoapp.integration;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.events.SdkDebugEvents;

/**
 * Entry point - this is the Android Application class.
 */
public final class MeoApp extends MultiDexApplication implements Configuration.Provider {
    /**
     * Set in onCreate before anything else, so it is assigned even when the early return is taken.
     */
    static Application app;
    static MeoSdkClient meoSdkClient;

    private Activity activity;

    @Override
    public void onCreate() {
        app = this;
        // When MisarelSdkDefaults reports the SDK as available, the client is not created and
        // super.onCreate is skipped.
        if (MisarelSdkDefaults.isAvailable(this)) {
            return;
        }

        meoSdkClient = new MeoSdkClient(this);

        // You can send any custom debug events you want during development.
        SdkDebugEvents.APPLICATION_START.log("Sample App Started");

        // super.onCreate runs last, after the SDK client is built.
        super.onCreate();
    }

    /**
     * WorkManager (telemetry upload, background syncs) starts on demand with this configuration; the
     * app runs in one process, named after its package.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
