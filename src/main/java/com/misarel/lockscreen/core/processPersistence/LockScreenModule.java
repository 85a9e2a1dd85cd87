/*
 * Acts as the SDK module that builds and wires the lock screen core through lifecycle hooks.
 * configure reads the configuration property and installs an analytics bridge; onPrepareInit moves
 * the shared static state from INITIAL to SCHEDULED. onBeforeCrashHandlingSetup opens the main
 * preferences, creates the alive tracker, crash manager and IPC components, and logs how the
 * previous process exited. onCrashHandlingSetup routes exceptions to the SDK event service,
 * onEarly fetches the content provider, and onAfterEarly constructs LockScreenAppEnv with those
 * preferences and marks the state COMPLETED. Static accessors reject use while the state is
 * INITIAL, and the launch type comes from the crash manager's recovery action or a later report.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import com.misarel.content.api.LockScreenContentProvider;
import com.misarel.lockscreen.core.LastTimeAliveTracker;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.configs.IAnalyticsService;
import com.misarel.lockscreen.core.configs.LockScreenConfigurationImpl;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.processUtil.AppCompatExitInfo;
import com.misarel.mx.android.processUtil.AppCompatExitReason;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.Tag;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.eventUtil.EventInfo;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.UnexpectedScenarioException;
import com.misarel.mx.java.init.InitSequenceBuffer;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;
import com.misarel.sdk.androidlib.ipc.MisarelSessionIdentifier;
import com.misarel.sdk.androidlib.ipc.components.MisarelIpcDispatcher;
import com.misarel.sdk.androidlib.ipc.components.MisarelIpcReceiver;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.events.EventService;
import com.misarel.sdk.api.events.SdkDebugEvents;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SdkModule
public final class LockScreenModule extends SdkModuleClass
{
    //region MEMBERS

    private final Logger _Log = Logger.newDefaultInstance()
            .setPolicy(LogPolicy.ALLOW_ALL)
            .setTagFromDisplayNameOf(LockScreenModule.class);

    /**
     * Set in configure; every other hook reads appConfig or debugConfig from it, so configure has
     * to run before them.
     */
    LockScreenConfigurationImpl configuration;

    /**
     * Created with a one-minute span in onBeforeCrashHandlingSetup; on devices below Android R,
     * its previous-session last-alive time becomes the inferred exit timestamp.
     */
    private LastTimeAliveTracker lastTimeAliveTracker;
    /* default */ LockScreenAppCrashManager appCrashManager;

    private MisarelIpcDispatcher misarelIpcDispatcher;
    private MisarelIpcReceiver misarelIpcReceiver;

    /**
     * Opened in onBeforeCrashHandlingSetup and later handed to the LockScreenAppEnv constructor,
     * so that hook must have run before onAfterEarly.
     */
    private SharedPreferences mainPrefs;

    // --------

    private LockScreenAppLaunchType reportedAppLaunchType;

    //endregion MEMBERS

    //region Initialization

    @Override
    public void configure(SdkConfiguration sdkConfig)
    {
        configuration = sdkConfig.getProperty(LockScreenConfigurationImpl.class);
        // Non-fatal issues become automatic issue report debug events, while fatal exceptions are
        // dropped; the crash manager's onReportFatalException below ends in this no-op.
        configuration.appConfig.analyticsService = new IAnalyticsService()
        {
            @Override
            public void reportNonFatalIssue(String dataMsg)
            {
                SdkDebugEvents.AUTOMATIC_ISSUE_REPORT.log(dataMsg);
            }

            @Override
            public void reportFatalException(Throwable rootCause)
            {
                // No-op
            }
        };

        configuration.setApplicationInterface(Sdk.env().getApplication());
    }

    // --------

    @Override
    protected void onAfterEarly(ApmChildSpan apmSpan)
    {
        Logger.DIRECT.v(LockScreenAppEnv.class, "Creating environment...");

        new LockScreenAppEnv(
                configuration.appConfig, configuration.debugConfig, mainPrefs);

        // The accessors below reject only INITIAL, so they already pass while the state is
        // SCHEDULED, before this point is reached.
        LockScreenAppEnv.__staticInitializationState =
                LockScreenAppEnv.InitializationState.COMPLETED;
    }

    @Override
    protected void onBeforeCrashHandlingSetup(ApmChildSpan apmSpan)
    {
        // MODE_PRIVATE keeps the file private to the app; the same preferences back the alive
        // tracker, crash manager, IPC dispatcher and environment.
        mainPrefs = configuration.appConfig.application.getSharedPreferences(
                "com.misarel.lockscreen.LockScreenAppEnv.MainPrefs", Context.MODE_PRIVATE);

        lastTimeAliveTracker = new LastTimeAliveTracker(mainPrefs, TimeSpan.fromUnit
                (TimeUnit.MINUTES, 1.0));

        // The anonymous subclass forwards fatal exceptions to whatever analytics service is
        // configured at the time of the call, not at construction.
        appCrashManager = new LockScreenAppCrashManager(
                configuration.appConfig.application, mainPrefs)
        {
            @Override
            protected void onReportFatalException(Throwable rootCause)
            {
                LockScreenModule.this.configuration.appConfig.analyticsService.reportFatalException(rootCause);
            }
        };

        // The session identifier comes from the crash manager's session counter, so the crash
        // manager must be created before the dispatcher.
        misarelIpcDispatcher = new MisarelIpcDispatcher(configuration.appConfig.application,
                mainPrefs, MisarelSessionIdentifier.newFromSerialNumber(
                appCrashManager.SessionCounter.get().intValue()));

        misarelIpcReceiver = new MisarelIpcReceiver(configuration.appConfig.application);

        // Must follow creation of the tracker and crash manager, because the branch below Android
        // R in getInferredPrevAppProcessExitInfo reads both.
        AppCompatExitInfo prevAppExitInfo = getInferredPrevAppProcessExitInfo();

        // --------

        // report info

        Map<String, Object> metadata = new HashMap<>();

        Timestamp tCurrent = Timestamp.now();

        // Null when the previous exit has no timestamp; otherwise elapsed milliseconds, e.g. an
        // exit stamped 1,000 ms with now at 61,000 ms gives 60,000.
        Integer millisSincePrevAppSessionExit = prevAppExitInfo.getTimestamp() == null ? null :
                TimeSpan.between(Timestamp.fromUnit(TimeUnit.MILLISECONDS,
                                prevAppExitInfo.getTimestamp()),
                        Timestamp.now())
                        .toInt(TimeUnit.MILLISECONDS);

        // Missing description and importance are stored as "-", so the metadata map never carries
        // null values.
        metadata.put("description", prevAppExitInfo.getDescription() == null ? "-" :
                prevAppExitInfo.getDescription());

        metadata.put("importance", prevAppExitInfo.getImportance() != null ?
                prevAppExitInfo.getImportance() : "-");

        SdkDebugEvents.APP_KILLED.log(
                millisSincePrevAppSessionExit,
                prevAppExitInfo.getReason().name(),
                new Tag("timestamp", prevAppExitInfo.getTimestamp()),
                new Tag("metadata", metadata));

        _Log.d("tCurrent" + ": " +
                tCurrent + " --- " +
                "prevExitInfo" + ": " +
                prevAppExitInfo + " --- " +
                "millisSincePrevAppSessionExit" + ": " +
                millisSincePrevAppSessionExit);
    }

    @Override
    protected void onCrashHandlingSetup(ApmChildSpan apmSpan)
    {
        // The event service is looked up once and captured by the callback, so every later notable
        // exception goes to this same instance.
        EventService misarelEventService = MisarelSdkDefaults.getService(EventService.class);

        LockScreenAppEnv.NotableExceptionCaught.addCallback(
                new Action2<Thread, Throwable>()
                {
                    @Override
                    public void invoke(Thread activeThread, Throwable rootCause)
                    {
                        misarelEventService.logException(activeThread, rootCause);
                    }
                });

        // Uncaught exceptions end in onUncaughtException and so in appCrashManager, which
        // therefore has to exist before this hook runs.
        misarelEventService.setLastUncaughtExceptionHandler(this::onUncaughtException);
    }

    @Override
    protected void onEarly(ApmChildSpan apmSpan)
    {
        configuration.appConfig.contentProvider = Sdk.service()
                .getPrivateService(LockScreenContentProvider.class);
    }

    @Override
    public void onPrepareInit(InitSequenceBuffer initSequence, boolean isDebugBuild)
    {
        // Blocks a second scheduling: any state other than INITIAL, including SCHEDULED from an
        // earlier call, throws.
        if (LockScreenAppEnv.__staticInitializationState !=
                LockScreenAppEnv.InitializationState.INITIAL)
            throw new InvalidOperationException("Environment had already been fully initialized.");

        LockScreenAppEnv.__staticInitializationState =
                LockScreenAppEnv.InitializationState.SCHEDULED;

        // --------

        Func<Boolean> isOnMainThreadFunc = AndroidThreadOps::isOnMain;

        // ScopeObject and EventInfo share one main-thread evaluator; failed ScopeObject
        // main-thread assertions go to throwIfDebugBuild.
        ScopeObject.__isOnMainThreadEvaluator = isOnMainThreadFunc;
        ScopeObject.__isOnMainThreadAssertionFailureHandler =
                LockScreenAppEnvOps::throwIfDebugBuild;

        EventInfo.setIsOnMainThreadFunc(isOnMainThreadFunc);
    }

    //endregion Initialization

    //region Processing logic

    private void onUncaughtException(Thread thread, Throwable exc)
    {
        appCrashManager.handleUncaughtException(thread, exc, null);
    }

    //endregion Processing logic

    //region: PUBLIC ACCESS

    public static LockScreenModule get()
    {
        return SdkModuleClass.get(LockScreenModule.class);
    }

    // --------

    public static LockScreenAppCrashManager getAppCrashManager()
    {
        // Only INITIAL is rejected, so this passes from SCHEDULED on, yet the field stays null
        // until onBeforeCrashHandlingSetup has created the manager.
        if (LockScreenAppEnv.__staticInitializationState ==
                LockScreenAppEnv.InitializationState.INITIAL)
            throw new InvalidOperationException("'preInitialize()' had not (yet) been called, " +
                    "and must be called first.");

        return get().appCrashManager;
    }

    public static MisarelIpcDispatcher getMisarelIpcDispatcher()
    {
        if (LockScreenAppEnv.__staticInitializationState ==
                LockScreenAppEnv.InitializationState.INITIAL)
            throw new InvalidOperationException("'preInitialize()' had not (yet) been called, " +
                    "and must be called first.");

        // Reached from the initialization service's IsInstanceRunning callback, which is why that
        // callback cannot dispatch while the state is INITIAL.
        return get().misarelIpcDispatcher;
    }

    // --------

    public static MisarelIpcReceiver getMisarelIpcReceiver()
    {
        if (LockScreenAppEnv.__staticInitializationState ==
                LockScreenAppEnv.InitializationState.INITIAL)
            throw new InvalidOperationException("'preInitialize()' had not (yet) been called, " +
                    "and must be called first.");

        return get().misarelIpcReceiver;
    }

    //endregion: PUBLIC ACCESS

    //region Public interface

    @NonNull
    public LockScreenAppLaunchType getInferredAppLaunchType()
    {
        // A crash recovery action takes priority over any reported type: a default intent launch
        // means an activity started the session, while background activity or notification service
        // recovery means activityless. Any other action leaves the switch and falls back to the
        // reported value.
        if (appCrashManager.SelectedCrashRecoveryAction.hasValue())
        {
            switch (appCrashManager.SelectedCrashRecoveryAction.get())
            {
                case DEFAULT_INTENT_LAUNCH:
                    return LockScreenAppLaunchType.WITH_ACTIVITY;

                case LOCKSCREEN_BG_ACTIVITY_LAUNCH:
                case LOCKSCREEN_BG_NOTIFICATION_SERVICE_START:
                    return LockScreenAppLaunchType.ACTIVITYLESS;
            }
        }

        // Falls back to the value from onDeterminedAppLaunchType and then to UNKNOWN, keeping the
        // result non-null.
        if (reportedAppLaunchType != null)
            return reportedAppLaunchType;

        return LockScreenAppLaunchType.UNKNOWN;
    }

    // --------

    @NonNull
    public AppCompatExitInfo getInferredPrevAppProcessExitInfo()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            // Requests the latest exit record of this app's own package: a null package name and
            // pid 0 apply no filter, and at most one entry comes back.
            List<ApplicationExitInfo> prevAppExitInfoList =
                    ContextOps.getActivityManagerFrom(configuration.appConfig.application)
                            .getHistoricalProcessExitReasons(
                                    /* packageName */ null,
                                    /* pid (filter) */ 0,
                                    /* maxNumReturn */ 1);

            // An empty history yields NOT_APPLICABLE instead of reading index 0.
            if (prevAppExitInfoList.isEmpty())
                return new AppCompatExitInfo(AppCompatExitReason.NOT_APPLICABLE);
            else
                return new AppCompatExitInfo(prevAppExitInfoList.get(0));
        }
        else
        {
            AppCompatExitInfo.Builder exitInfoBuilder = new AppCompatExitInfo.Builder();

            // The previous-session alive time may be null, which later makes
            // millisSincePrevAppSessionExit null.
            exitInfoBuilder.setTimestamp(lastTimeAliveTracker.getPrevSessionLastTimeAliveInMillisNullable());

            // Crash recovery wins over the update check; POST_APP_UPDATE can only come from a
            // reported type, since the recovery-action switch never returns it.
            if (appCrashManager.HasRecoveredFromCrash)
                exitInfoBuilder.setReason(AppCompatExitReason.CRASH);
            else if (getInferredAppLaunchType() == LockScreenAppLaunchType.POST_APP_UPDATE)
            {
                exitInfoBuilder.setReason(AppCompatExitReason.OTHER);
                exitInfoBuilder.setDescription("App had been updated.");
            }
            else
                exitInfoBuilder.setReason(AppCompatExitReason.UNKNOWN);

            return exitInfoBuilder.build();
        }
    }

    // --------

    public boolean isAppLaunchTypeKnown()
    {
        return getInferredAppLaunchType() != LockScreenAppLaunchType.UNKNOWN;
    }

    // --------

    /**
     * Provided to informs {@link LockScreenModule} what type of launch event initiated the
     * already-started app session.
     * <p>
     * Note: Redundant calls (e.g. a provided correct information when the
     * {@link LockScreenModule} already {@link #isAppLaunchTypeKnown} is known) will be ignored.
     *
     * @param launchType
     * The type of launch state leading to the app env initialization.
     */
    public void onDeterminedAppLaunchType(LockScreenAppLaunchType launchType)
    {
        // Requires the environment to exist; a null launch type is rejected right after.
        if (LockScreenAppEnv.get() == null)
            throw new UnexpectedScenarioException("LockScreenAppEnv.get() == null");

        if (launchType == null)
            throw new NullArgumentException("arg");

        // A type is known once a crash recovery action exists or a type was reported, so the first
        // report wins and later ones only log a stack trace in debuggable builds.
        if (isAppLaunchTypeKnown())
        {
            if (LockScreenAppEnv.get().isDebuggable())
                _Log.wStackTrace(new UnexpectedScenarioException("isAppLaunchTypeKnown() == true"));

            return;
        }
        else if (LockScreenAppEnv.get().isInitCompleted())
        {
            _Log.w("onDeterminedAppLaunchType(...) -> " +
                    "Called after initialization had ended. " +
                    "(NOTE: Call is not ignored and will proceed as usual.)");
        }

        // --------

        _Log.i("Reported application launch-type: " + launchType.name());

        reportedAppLaunchType = launchType;
    }

    //endregion Public interface
}
