/*
 * Connects the content features to the SDK module lifecycle and keeps content data in sync with
 * the server through WorkManager. configure reads the content configuration and must run before
 * onPrepareInit and onAfterEarly, because both read the configuration field. onPrepareInit checks
 * the configuration and moves the shared init state from INITIAL to SCHEDULED, and onAfterEarly
 * publishes the config and sets the state to COMPLETED. onExtraLate sets up the sync triggers:
 * user key changes, location updates and a periodic heartbeat. Each trigger calls serverSync,
 * which queues a ServerSyncWorker that needs a network connection and refreshes schedules, ads or
 * both.
 */
package com.misarel.content.core.apiImpl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.misarel.content.core.ContentConfigurationImpl;
import com.misarel.content.core.MisarelContentConfig;
import com.misarel.content.core.MisarelContentEnv;
import com.misarel.content.core.permissionUtil.MisarelAppPermissionInfo;
import com.misarel.content.core.schedules.adStreams.misarel.MisarelAdStream;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdController;
import com.misarel.content.core.schedules.model.ScheduleCache;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.init.InitSequenceBuffer;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.events.SdkDebugEvents;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

import java.util.concurrent.TimeUnit;

@SdkModule
public final class MisarelContentModule extends SdkModuleClass {

    /**
     * Set by configure. onPrepareInit and onAfterEarly dereference it, so they throw
     * NullPointerException if configure has not run yet.
     */
    public ContentConfigurationImpl configuration;

    @Override
    public void configure (
        SdkConfiguration lsConfig
    ) {
        configuration = lsConfig.getProperty(ContentConfigurationImpl.class);
        // Gives the content configuration the application object held by the SDK environment.
        configuration.setApplicationInterface(
            Sdk
                .env()
                .getApplication()
        );
    }

    @Override
    protected void onAfterEarly (
        ApmChildSpan adoptedApmSpan
    ) {

        // Other content code reads the config from this static environment, so it is published
        // here before the state is marked COMPLETED.
        MisarelContentEnv.config = configuration.contentConfig;
        MisarelContentEnv.initState = MisarelContentEnv.InitializationState.COMPLETED;

    }

    @Override
    protected void onExtraLate (
        ApmChildSpan apmSpan
    ) {
        // The new user key value is ignored; any change queues a full sync.
        Sdk.conf().addObserver( SdkProperties.USER_KEY, new DataObserver<Integer>() {
            @Override
            public void update (Integer data) {
                serverSync( SyncWithServer.ALL );
            }
        } );

        // Each location update queues a full sync. Because serverSync uses KEEP, a burst of
        // updates adds at most one pending ALL job.
        LocationService.addListener( MisarelContentModule.class,
            location -> serverSync( SyncWithServer.ALL )
        );

        // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
        PeriodicWorkRequest heartBeat = new PeriodicWorkRequest.Builder(
            PeriodicWorkHandler.class,
            15, TimeUnit.MINUTES
        ).build();

        // With KEEP and a fixed unique name, calling this again on a later start leaves the
        // existing periodic schedule in place and does not restart its period.
        WorkManager.getInstance(
            Sdk.env().getApplication()
        ).enqueueUniquePeriodicWork(
            /*uniqueWorkName*/ PeriodicWorkHandler.class.getCanonicalName(),
            ExistingPeriodicWorkPolicy.KEEP,
            /*work*/ heartBeat
        );
    }

    @Override
    public void onPrepareInit (
        InitSequenceBuffer initEvents,
        boolean debugBuild
    ) {

        // Only the INITIAL state may go on. A second call, after SCHEDULED or COMPLETED, throws.
        if ( MisarelContentEnv.initState != MisarelContentEnv.InitializationState.INITIAL ) {
            throw new InvalidOperationException( "Had already been initialized." );
        }

        MisarelContentConfig misarelConfig = configuration.contentConfig;

        // Fails early with the argument name "context" before the wider validity check runs.
        if ( misarelConfig.appContext == null ) {
            throw new NullArgumentException( "context" );
        }

        misarelConfig._assertIsValid();

        // onAfterEarly later moves SCHEDULED on to COMPLETED.
        MisarelContentEnv.initState = MisarelContentEnv.InitializationState.SCHEDULED;

    }

    /**
     * Task names are passed to the worker as strings in its input data. ALL runs both the schedule
     * branch and the ads branch of ServerSyncWorker.
     */
    public enum SyncWithServer {
        ALL,
        SCHEDULES,
        ADS;

        /**
         * Returns "SyncWithServer". serverSync writes the task name under this Data key and
         * ServerSyncWorker reads it back, so both sides must use this method.
         */
        static String task () {
            return SyncWithServer.class.getSimpleName();
        }

    }

    public static class PeriodicWorkHandler extends Worker {

        public PeriodicWorkHandler (
            @NonNull Context context,
            @NonNull WorkerParameters workerParams
        ) {

            super( context, workerParams );

        }

        /**
         * Returns success right away, because serverSync only queues the sync and does not run it.
         */
        @NonNull @Override public Result doWork () {

            SdkDebugEvents.BACKGROUND_SERVICE_TEST.log( getClass().getSimpleName() + " is alive" );
            serverSync( SyncWithServer.ALL );

            return Result.success();

        }

    }

    public static void serverSync (
        @NonNull SyncWithServer task
    ) {

        // The sync job stays queued until a network connection is available.
        Constraints constraints = new Constraints.Builder()
            .setRequiredNetworkType( /*requiredNetworkType*/ NetworkType.CONNECTED )
            .build()
        ;

        OneTimeWorkRequest updateNow = new OneTimeWorkRequest.Builder( ServerSyncWorker.class )
            .setInputData( new Data.Builder()
                .putString(
                    SyncWithServer.task(),
                    task.name()
                ).build()
            ).setConstraints( constraints )
            .build()
        ;

        // Each task gets its own unique name, ending for example in ".ADS". With KEEP, a new ADS
        // request is dropped while an unfinished ADS job exists. ALL, SCHEDULES and ADS have
        // different names, so jobs for different tasks can be queued at the same time.
        WorkManager.getInstance(
            Sdk.env().getApplication()
        ).enqueueUniqueWork(
            /*uniqueWorkName*/ ServerSyncWorker.class.getCanonicalName() + "." + task.name(),
            ExistingWorkPolicy.KEEP,
            /*work*/ updateNow
        );

    }

    public static class ServerSyncWorker extends Worker {

        public ServerSyncWorker (
            @NonNull Context context,
            @NonNull WorkerParameters params
        ) {

            super(
                context,
                params
            );

        }

        @NonNull @Override public Result doWork () {

            // If the key is missing, getString returns null and the task falls back to ALL. A name
            // that matches no constant makes valueOf throw IllegalArgumentException.
            String startTaskName = getInputData().getString( SyncWithServer.task() );
            Logger.DIRECT.d( this, "Starting Work Task " + startTaskName );

            SyncWithServer task = SyncWithServer.valueOf(
                startTaskName == null ? SyncWithServer.ALL.name() : startTaskName
            );

            // Without an assigned lock-screen environment or user credentials, nothing is synced.
            // The work still reports success, so WorkManager does not retry it.
            if ( LockScreenAppEnv.isAssigned() && Sdk.priv().hasUserCredentials() ) {

                if ( task == SyncWithServer.SCHEDULES || task == SyncWithServer.ALL ) {

                    // The permission bitmask is sent before the schedules are refreshed.
                    RestExchange.sendPermissions( MisarelAppPermissionInfo.compileBitmask() );
                    ScheduleCache.get().refreshSchedules();

                }

                if ( task == SyncWithServer.ADS || task == SyncWithServer.ALL ) {

                    ProgrammaticAdController.get().refreshAdStreams();
                    new MisarelAdStream().downloadAds();

                }

            }

            Logger.DIRECT.d( this.getClass().getSimpleName(), "Finished Work Task " + startTaskName );
            // Reports success for every task that reaches this line, whichever branches ran.
            return Result.success();

        }

    }

}
