/*
 * Holds the process-wide lock screen environment as a singleton scope object. The constructor
 * validates both configs and publishes itself as the static instance before building its parts, so
 * they can reach it while they are being constructed. It then builds the main-thread handler, the
 * preference wrappers, the state trackers, the event bus, the memory events and the derived
 * properties. Post-init work collects in one combined action that is posted to the UI handler and
 * runs once. Static code that may run before the instance exists subscribes through
 * InstanceAssigned, which is fired and cleared at the end of construction. Destruction unregisters
 * the memory callbacks and drops the application reference.
 */
package com.misarel.lockscreen.core;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.configs.LockScreenAppConfig;
import com.misarel.lockscreen.core.configs.LockScreenDebugConfig;
import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.android.debugUtil.MxLogger;
import com.misarel.mx.android.environmentUtil.AppActivityTracker;
import com.misarel.mx.android.environmentUtil.CallStateProperty;
import com.misarel.mx.android.environmentUtil.ContextExtensions;
import com.misarel.mx.android.environmentUtil.OverlayDrawPermissionStateProperty;
import com.misarel.mx.android.environmentUtil.ScreenState;
import com.misarel.mx.android.environmentUtil.SimCardState;
import com.misarel.mx.android.environmentUtil.SimCardStateProperty;
import com.misarel.mx.android.environmentUtil.TrimMemoryHint;
import com.misarel.mx.android.environmentUtil.UserPresenceStateTracker;
import com.misarel.mx.android.messagingUtil.HandlerWrapper;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.ProcessState;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.evaluationUtil.DynamicMultiExpressionAND;
import com.misarel.mx.java.eventBusUtil.IInvokableActionEventBus;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.eventUtil.ActionEvent2;
import com.misarel.mx.java.eventUtil.CallbackAssignmentListener;
import com.misarel.mx.java.exceptions.ImplementationErrorException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent2;
import com.misarel.mx.java.interfaces.IHasInitializationState;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;

public final class LockScreenAppEnv
extends ScopeObject
implements

    IHasInitializationState,

    ContextExtensions
{
    //<editor-fold desc="singleton">
    private static LockScreenAppEnv instance;

    public enum InitializationState {
        INITIAL,
        SCHEDULED,

        /** @see LockScreenAppEnv#getInitializationState LockScreenAppEnv.getInitializationState */
        COMPLETED,
    }

    public static LockScreenAppEnv.InitializationState __staticInitializationState = InitializationState.INITIAL;
    //</editor-fold>

    //<editor-fold desc="events">
    private static final ActionEvent onInstanceAssigned =
    new ActionEvent()
        .setStaticNamespace(LockScreenAppEnv.class)
        .setDisplayName("InstanceAssigned")
        .setCallbackAssignmentListener(new CallbackAssignmentListener<Action>() {
            // Late-subscriber handling: if the instance already exists, the action runs right away
            // and returning false keeps it out of the callback list. Otherwise the action is
            // stored until the constructor invokes the event.
            @Override
            protected boolean onBeforeAddedSingle(Action arg) {
                if(instance != null) {
                    arg.invoke();
                    return false;
                }

                return true;
            }
        });
    //
    /** @see LockScreenAppEnv#invokePostInit */
    public static final IActionEvent InstanceAssigned = onInstanceAssigned;

    /**
     * The raw event is package-private. The public NotableExceptionCaught exposes only the
     * subscribe side, and the static onNotableExceptionCaught method raises it on the main thread.
     */
    static final ActionEvent2<Thread, Throwable> onNotableExceptionCaught =
        new ActionEvent2<Thread, Throwable>()
            .setStaticNamespace(LockScreenAppEnv.class)
            .setDisplayName("NotableExceptionCaught")
        ;
    //
    public static final IActionEvent2<Thread, Throwable> NotableExceptionCaught = onNotableExceptionCaught;
    //</editor-fold>

    //<editor-fold desc="debugging">
    public static final ChangeNotifyingProperty<Boolean> debugOnly_FakeSimCardInaccessibility = new ChangeNotifyingProperty<>(false);
    //</editor-fold>

    /** we know that it will only be invoked once, but we don't know when... */
    private final ActionRef onPostInit = new ActionRef();

    /**
     * Moves from NOT_STARTED to IN_PROGRESS in the constructor, and to ENDED when endPostInit runs
     * inside the posted post-init action.
     */
    private ProcessState initializationState = ProcessState.NOT_STARTED;

    //<editor-fold desc="properties / fields">

    //<editor-fold desc="immutable">
    public final Timestamp TimeCreated;
    /**
     * Not final because onDestroyEnded sets it to null; __getApplication asserts that disposal has
     * not ended before returning it.
     */
    private Application application;

    private final LockScreenAppConfig appConfig;
    private final LockScreenDebugConfig debugConfig;
    //</editor-fold>

    public final HandlerWrapper UiHandler;

    //<editor-fold desc="preferences">
    /** keys should be prefixed */
    public final SharedPreferences MainPrefs;

    public final LockScreenAppPrefs LockScreenAppPrefs;
    public final LockScreenDebugPrefs LockScreenDebugPrefs;
    //</editor-fold>

    public final AppActivityTracker AppActivityTracker;
    public final ScreenState ScreenState;
    public final CallStateProperty CallState;
    public final UserPresenceStateTracker UserPresenceStateTracker;

    public final IInvokableActionEventBus<Object/* event data */> CommonEventBus;

    public final IActionEvent LowMemory;
    public final IActionEvent1<TrimMemoryHint> TrimMemory;

    /**
     * Kept as a field so onDestroyStarting can unregister the very object the constructor
     * registered.
     */
    private final ComponentCallbacks2 applicationEventCallbacks;

    /**
     * | SIM card available
     * & !(debug SIM card inaccessibility simulation currently active)
     */
    public final IChangeNotifyingReadableProperty<Boolean> IsSimCardAccessible;

    public final IChangeNotifyingReadableProperty<Boolean> IsDrawOverlaysPermissionGranted;
    //</editor-fold>

    private LockScreenAppEnv(
        final Application      application,

        final LockScreenAppConfig    appConfig,
        final LockScreenDebugConfig debugConfig,

        final SharedPreferences mainPrefs
    ) {
        _Log.setCustomChannel(SdkLogChannel.LOCK_SCREEN_CORE);

        if(appConfig == null) throw new NullArgumentException("appConfig");
        appConfig._assertIsValid();

        if(debugConfig == null) throw new NullArgumentException("debugConfig");
        debugConfig._assertIsValid();

        // Enforces the singleton: a second construction throws. Neither onDestroyStarting nor
        // onDestroyEnded resets instance, so this holds even after the first instance is
        // destroyed.
        if(LockScreenAppEnv.instance != null) throw new ImplementationErrorException("instance != null");

        this.TimeCreated = Timestamp.now();

        //
        // -> the singleton is assigned before the components are created -> components can already access it in their ctor
        //
        LockScreenAppEnv.instance = this;
        //
        //

        this.initializationState = ProcessState.IN_PROGRESS;

        //<editor-fold desc="execute initialization" default-state="collapsed">
        this.onPostInit.assign(this::endPostInit);
        // At this point onPostInit already holds endPostInit and the state is IN_PROGRESS. The
        // destroy call for the initialization scope created here is therefore added to the
        // post-init action, so that scope lives until the posted action runs.
        this.invokePostInit(makeScopeComponent("Initialization Scope")::destroySafe);

        this.application = application;
        this.appConfig = appConfig;
        this.debugConfig = debugConfig;

        // Wraps the main-thread handler so every trackable post and run is logged. The start and
        // end hooks raise and lower the main-thread log indent in pairs, so nested runs show as
        // indented blocks.
        this.UiHandler = new HandlerWrapper(HandlerOps.MainUI) {
            @Override
            protected void onRunTrackableStart(String trackableName) {
                LockScreenAppEnv.this._Log.i("UiHandler -> onRunTrackable: [START] \"" + trackableName + "\"");
                MxLogger.increaseMainThreadIndent();
            }

            @Override
            protected void onRunTrackableEnd(String trackableName) {
                // The indent is lowered before the END line is logged, so that line aligns with
                // its START line.
                MxLogger.decreaseMainThreadIndent();
                LockScreenAppEnv.this._Log.i("UiHandler -> onRunTrackable: [END] \"" + trackableName + "\"");
            }

            @Override
            protected void onPostTrackable(String trackableName, boolean scoped) {
                LockScreenAppEnv.this._Log.i("UiHandler -> onPostTrackable" + (scoped ? " (scoped)" : "") + ": \"" + trackableName + "\"");
            }

            @Override
            protected void onPostTrackableAtFrontOfQueue(String trackableName, boolean scoped) {
                LockScreenAppEnv.this._Log.i("UiHandler -> onPostTrackableAtFrontOfQueue" + (scoped ? " (scoped)" : "") + ": \"" + trackableName + "\"");
            }

            @Override
            protected void onPostTrackableDelayed(String trackableName, boolean scoped, TimeSpan delay) {
                LockScreenAppEnv.this._Log.i("UiHandler -> onPostTrackableDelayed" + (scoped ? " (scoped)" : "") + " (delay=" + delay.toAutoSelectedUnitString() + "): \"" + trackableName + "\"");
            }
        };

        this.MainPrefs = mainPrefs;
        // Both preference wrappers and MainPrefs share one SharedPreferences file, so their keys
        // must not collide; this is why the field comment asks for prefixed keys.
        this.LockScreenAppPrefs = new LockScreenAppPrefs(mainPrefs, appConfig, debugConfig.debugControlManager);
        this.LockScreenDebugPrefs = new LockScreenDebugPrefs(mainPrefs, debugConfig.debugControlManager);

        this.AppActivityTracker = new AppActivityTracker(this, application, null);
        this.ScreenState = new ScreenState(this, application, this.UiHandler);
        this.CallState = new CallStateProperty(this, application);
        // Combines screen state with the static user-present event. That event's receiver is
        // registered through getApplication, which works only because the instance was assigned
        // above.
        this.UserPresenceStateTracker = new UserPresenceStateTracker(ScreenState, ActionUserPresentIntentReceiver.Callbacks);

        this.CommonEventBus = this.makeActionEventBusComponent("CommonEventBus");
        // These events are created here but raised only from applicationEventCallbacks, which
        // reach the system through the registration further down.
        final ActionEvent onLowMemory = this.makeActionEventComponent("LowMemory");
        LowMemory  = onLowMemory;
        final ActionEvent1<TrimMemoryHint> onTrimMemory = this.makeActionEvent1Component("TrimMemory");
        TrimMemory = onTrimMemory;
        this.applicationEventCallbacks = new ComponentCallbacks2() {
            @Override public void onConfigurationChanged(Configuration newConfig) {}
            @Override public void onLowMemory()                                  { onLowMemory.invoke(); }
            // The raw trim level int is mapped through TrimMemoryHint.fromCode before subscribers
            // get it; configuration changes are ignored.
            @Override public void onTrimMemory(int level)                        { onTrimMemory.invoke(TrimMemoryHint.fromCode(level)); }
        };

        // True only while both sub-expressions hold: the real SIM state implies accessible, and
        // the debug fake-inaccessibility flag equals false. Example: a SIM reported accessible
        // with the flag set to true yields false.
        this.IsSimCardAccessible = this.makeComponent(DynamicMultiExpressionAND.class, "IsSimCardAccessible")
            .addDynamicSubExpression(new SimCardStateProperty(this, application), SimCardState::impliesIsAccessible)
            .addDynamicSubExpression(debugOnly_FakeSimCardInaccessibility, false)
            .asDynamicBoolProperty();

        // This property is built with a plain constructor rather than makeComponent. It is
        // therefore attached to this scope and named by hand through the two casts below, which
        // require the concrete class to extend OwnableScopeObject.
        this.IsDrawOverlaysPermissionGranted = new OverlayDrawPermissionStateProperty(application);
        ((OwnableScopeObject) this.IsDrawOverlaysPermissionGranted).setParent(this);
        ((ScopeObject) this.IsDrawOverlaysPermissionGranted).DisplayName.setValue("IsDrawOverlaysPermissionGranted");

        // Registered only after both events exist, so no callback can reach an unset field;
        // onDestroyStarting undoes this.
        application.registerComponentCallbacks(this.applicationEventCallbacks);
        // Post-init is posted rather than run inline, so it runs on the main thread only after
        // this constructor and its caller on that thread have returned.
        this.UiHandler.post(onPostInit.toRunnable());

        //
        // initialization complete --------------------------------------------------------------------------------------------------------------------------------------------------------------
        //
        {
            // Runs the subscribers queued before the instance existed, then clears the list. Later
            // subscribers are run at once by the assignment listener instead of being stored.
            onInstanceAssigned.invoke();
            onInstanceAssigned.clearCallbacks();
            _Log.i("Cleared all callbacks of static event 'InstanceAssigned'.");
        }
        //</editor-fold>
    }

    //<editor-fold desc="ctor">
    public LockScreenAppEnv(
        final LockScreenAppConfig    appConfig,
        final LockScreenDebugConfig debugConfig,

        final SharedPreferences mainPrefs
    ) {
        // Takes the application from appConfig instead of a separate argument.
        this(
            appConfig.application,

            appConfig,
            debugConfig,

            mainPrefs
        );
    }
    //</editor-fold>

    //<editor-fold desc="privates">
    @Override protected void onDestroyStarting() {
        this.application.unregisterComponentCallbacks(this.applicationEventCallbacks);
    }

    @Override protected void onDestroyEnded() {
        // Once this is null, ctx and getApplication fail the disposal assertion in
        // __getApplication instead of returning the old context.
        this.application = null;
    }
    //</editor-fold>

    //<editor-fold desc="initialization">
    private void endPostInit() {
        // Unassigning first keeps the post-init action one-shot. The state then becomes ENDED, so
        // later invokePostInit calls can run their actions directly.
        this.onPostInit.unassign();
        _Log.i("Starting post-initialization...");

        this.initializationState = ProcessState.ENDED;
    }
    //</editor-fold>

    //<editor-fold desc="getters">
    public static LockScreenAppEnv     get() {                          _assertIsAssigned(); return instance; }
    public static Application getApplication() {                        _assertIsAssigned(); return instance.__getApplication(); }

    public static LockScreenAppConfig getLockScreenAppConfig() {     _assertIsAssigned(); return get().getAppConfig(); }
    public static LockScreenDebugConfig getLockScreenDebugConfig() { _assertIsAssigned(); return get().getDebugConfig(); }

    public static boolean isAssigned() { return instance != null; }

    private Application __getApplication() { _assertDisposalNotEnded(); return this.application; }

    public LockScreenAppConfig getAppConfig() {
        return this.appConfig.clone();
    }

    public LockScreenDebugConfig getDebugConfig() {
        return this.debugConfig.clone();
    }

    @Override public Context ctx() { return this.__getApplication(); }

    /** background notifications have no tap response intent */
    @Nullable
    public PendingIntent newBgNotificationTapResponseIntent(int requestCode, int flags) {
        // Always null, so background notifications carry no tap action; requestCode and flags are
        // ignored.
        return null;
    }
    //</editor-fold>

    /** invokes the action immediately if initialization is completed, otherwise on post-initialization */
    public void invokePostInit(final Action action) {
        _assertDisposalNotEnded();

        if(this.isInitCompleted()) {
            action.invoke();
        }
        else {
            // Each call wraps the current combined action together with the new one. Queued
            // actions therefore pile up into a single action, which the posted post-init run
            // invokes.
            this.onPostInit.assign(ActionOps.combine(this.onPostInit.value(), action));
        }
    }

    public static void __invokePostInit(final Action action) {
        // Callable before the instance exists: the action waits first until the instance is
        // assigned, then goes through invokePostInit and may wait again until post-init.
        InstanceAssigned.addCallback(() -> get().invokePostInit(action));
    }

    @Override public ProcessState getInitializationState() {
        return this.initializationState;
    }

    public static void onNotableExceptionCaught(final Throwable e) {
        final Thread thread = Thread.currentThread();
        // Captures the calling thread before switching to the main thread, so subscribers get the
        // thread where the exception was reported, not the main thread.
        HandlerOps.invokeOnMainThreadImmediate(() -> onNotableExceptionCaught.invoke(thread, e));
    }

    public static void _assertIsAssigned() {
        if(!isAssigned()) throw new InvalidOperationException("Environment not (yet) assigned.");
    }
}
