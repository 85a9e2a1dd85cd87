/*
 * A full-screen activity that keeps itself on top while a lock-screen presence scope is alive, and
 * moves its task to the back when it should not be showing. Launch triggers all go through
 * handleAutoLaunch. These are the persistence method being auto-selected, a presence scope
 * becoming alive, a user-leave hint, and the user-present broadcast. handleAutoLaunch checks
 * areReappearanceConditionsMet and then startInstance, which posts one launch through
 * LaunchIntentBuilder at the front of the UI queue. Static sets and flags are shared by every
 * instance, and isScheduledLaunchAttemptPending prevents a second launch from being queued before
 * the first runs. Each instance registers scoped callbacks in onCreate, becomes active in
 * onResume, becomes inactive in onPause, and releases its callbacks when its scope is destroyed in
 * onDestroy.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.misarel.lockscreen.core.ActionUserPresentIntentReceiver;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenFeatureManager;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.presence.ForceExitLockScreenSignal;
import com.misarel.lockscreen.core.presence.LockScreenDismissalReason;
import com.misarel.lockscreen.core.presence.LockScreenHostActivityMarker;
import com.misarel.lockscreen.core.presence.LockScreenPresenceScope;
import com.misarel.lockscreen.core.presence.LockScreenUIHostTracker;
import com.misarel.mx.android.environmentUtil.ActivityIntentBuilderBase;
import com.misarel.mx.android.serializationUtil.IntentExtrasLongProperty;
import com.misarel.mx.android.serializationUtil.IntentExtrasSerializableProperty;
import com.misarel.mx.android.serializationUtil.IntentExtrasStringProperty;
import com.misarel.mx.android.serializationUtil.IntentExtrasTimestampProperty;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.serializationUtil.PersistentLong;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.LongOps;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingHashSet;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IInvokableActionEvent;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.time.Timestamp;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventType;

import java.util.ArrayList;
import java.util.List;


/**
 * Implements IScopeHolder so that callbacks and posted tasks registered with this as scope are
 * tied to the OwnableScopeObject destroyed in onDestroy.
 */
@LockScreenHostActivityMarker
public final class LockScreenBackgroundActivity extends AppCompatActivity implements IScopeHolder
{
    //region Static
    //_______________________________________________________________________________

    //region Constants
    //=====================================================

    // DEVELOPER-NOTE: requires API level 21 and up for being able to modify status-bar color
    private static final boolean CAN_MODIFY_STATUS_BAR_COLOR = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

    @Deprecated
    private static final boolean debugUtil_BLOCK_FEATURE = false;

    //endregion


    //region Event-declaration
    //=====================================================

    private static final Logger _ClassLog = Logger.newDefaultInstance().setPolicy(LogPolicy.ALLOW_ALL).setTagFromDisplayNameOf(LockScreenBackgroundActivity.class);

    /**
     * Raised at the end of onCreate, after registrations and the alive-set entry, so subscribers
     * receive a fully set-up instance; Created is the public subscribe-only view of it.
     */
    private static final ActionEvent1<LockScreenBackgroundActivity> onCreated = new ActionEvent1<>();
    public static final IActionEvent1<LockScreenBackgroundActivity> Created = onCreated.setStaticNamespace(LockScreenBackgroundActivity.class).setDisplayName("Created");

    //endregion


    //region Fields
    //=====================================================

    private static final StrictHashSet<LockScreenBackgroundActivity> aliveInstances = new StrictHashSet();
    /**
     * Holds instances between onResume and onPause; its ContainsElements property becomes
     * IsInstanceActive in the static block.
     */
    private static final ChangeNotifyingHashSet<LockScreenBackgroundActivity> activeInstances = new ChangeNotifyingHashSet<>();
    public static final IChangeNotifyingReadableProperty<Boolean> IsInstanceActive;

    private static boolean isAutoLaunchOnMisarelActivityAppearancePending;
    /**
     * Set true when startInstance posts a launch and cleared when that posted task runs, so at
     * most one launch waits in the UI queue at a time.
     */
    private static boolean isScheduledLaunchAttemptPending;

    /**
     * Assigned in debugUtil_onInit, stored in MainPrefs with a default of true, and exposed as a
     * debug toggle; arePresenceConditionsMet reads it on every check.
     */
    private static PersistentBoolean isFeatureEnabled;

    private static boolean hasExecutedPostStartupAutoLaunchHandling;

    /**
     * Invoked by the debug "Close All" button; every instance constructor subscribes its finish()
     * to it, bound to that instance's scope.
     */
    private static final IInvokableActionEvent debugUtil_closeAllInstancesPrompted;

    static
    {
        activeInstances.setStaticNamespace(LockScreenBackgroundActivity.class).setDisplayName("activeInstances");
        IsInstanceActive = activeInstances.ContainsElements;

        debugUtil_closeAllInstancesPrompted = (IInvokableActionEvent) new ActionEvent().setStaticNamespace(LockScreenBackgroundActivity.class).setDisplayName("debugUtil_closeAllInstancesPrompted");
    }

    //endregion


    //region Static Methods
    //=====================================================

    private void _dispatchMessageEventToMonitoringApp(Initializer<GenericMessageEvent> msgModifier)
    {
        LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(new BackgroundActivityEventHandler(this, msgModifier));
    }

    /**
     * The modifier runs after the type and header are set, so whatever fields it writes take
     * effect on top of them; the header is this instance's numbered display name.
     */
    void populateMonitoringEvent(Initializer<GenericMessageEvent> msgModifier, GenericMessageEvent msg)
    {
        msg.setType(MisarelAppMonitorEventType.LOCK_SCREEN_BG_ACTIVITY_EVENT);
        msg.setMessageHeader(scope._DisplayName.getValueOnly());

        msgModifier.initialize(msg);
    }


    /**
     * The auto-launch check is posted to the UI handler, so it runs on a later loop pass rather
     * than inside the onUserLeaveHint lifecycle callback.
     */
    private static void _onUserLeaveHint()
    {
        LockScreenAppEnv.get().UiHandler.postTrackable("LockScreenBackgroundActivity >> 'onUserLeaveHint()' Handling", () -> handleAutoLaunch(LaunchContext.USER_LEAVE_HINT_CALLBACK, "_onUserLeaveHint()-call"));
    }


    /**
     * Reset to null each time the screen turns on, through the callback registered in onLateInit.
     */
    static Long protectedLaunchStartSerialNumber;


    /**
     * The checks run in a fixed order, and the first failing one reports its single reason and
     * returns false. For example, with the feature disabled only "Feature not enabled." is
     * reported, even if an instance is also active.
     */
    private static boolean areReappearanceConditionsMet(LaunchContext launchContext, @Nullable Action1<String> reasonMessageHandler)
    {
        if(isScheduledLaunchAttemptPending)
        {
            ActionOps.invokeNullSafe(reasonMessageHandler, "Launch attempt is already scheduled to execute.");
            return false;
        }
        if(!arePresenceConditionsMet(reasonMessageHandler))
        {
            return false;
        }

        // Prevents launching a second copy while one is already resumed.
        if(!activeInstances.isEmpty())
        {
            ActionOps.invokeNullSafe(reasonMessageHandler, "An instance is already active.");
            return false;
        }

        // With the screen on and the system lock screen showing, this activity is not launched;
        // hideIfActiveWhileScreenOn and handleScreenTurnedOn apply the same rule to an instance
        // already showing.
        if(LockScreenAppEnv.get().ScreenState.isTurnedOn() && LockScreenAppEnv.get().isSystemLockScreenPresent())
        {
            ActionOps.invokeNullSafe(reasonMessageHandler, "System lock screen is currently present & screen is currently switched on.");
            return false;
        }

        // The blocking state is owned by LockScreenUIHostTracker; this only asks it.
        if(LockScreenUIHostTracker.areReappearancesBlocked())
        {
            ActionOps.invokeNullSafe(reasonMessageHandler, "Reappearances are currently blocked.");
            return false;
        }

        return true;
    }


    /**
     * Used only for log lines in onNewIntent and onResume; each extra is read with its declared
     * default when absent.
     */
    private static String debugUtil_intentMetadataToString(Intent intent)
    {
        return StringOps.formatCSharpStyle("Launch-intent #{0} -- Context: {1} -- Tag: \"{2}\"",
                                           IntentExtras.debugUtil_PERSISTENT_INTENT_ID.getFrom(intent),
                                           IntentExtras.LAUNCH_CONTEXT.getFrom(intent),
                                           IntentExtras.debugUtil_LAUNCH_TAG.getFrom(intent));
    }

    /**
     * Counts onCreate calls across the whole process, so any value above 1 means a second creation
     * since startup.
     */
    private static long debugUtil_onCreateCallCount;

    private static PersistentLong debugUtil_persistentIntentCreationCounter;

    /**
     * Runs late in app init because it needs MainPrefs and the debug config from LockScreenAppEnv.
     */
    @InvokeOnInit.Late
    private static void debugUtil_onInit()
    {
        isFeatureEnabled = PersistentBoolean.constructNew().setFile(LockScreenAppEnv.get().MainPrefs).setKey("com.misarel.android.lockScreen.LockScreenBackgroundActivity.isFeatureEnabled").setNonNull().setInitialValue(true);

        debugUtil_persistentIntentCreationCounter = PersistentLong.constructNew().setFile(LockScreenAppEnv.get().MainPrefs).setKey("com.misarel.android.lockScreen.LockScreenBackgroundActivity.debugUtil_intentCreationCounter").setNonNull().setInitialValue(0L);
        // The counter changes on every launch intent, so its own logging is turned off.
        debugUtil_persistentIntentCreationCounter.disableAssociatedLoggers();

        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(IDebugControlGroup.LOCK_SCREEN, "Is Lock Screen Background Activity Enabled?", isFeatureEnabled);

        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(IDebugControlGroup.LOCK_SCREEN, "Close All LockScreenBackgroundActivity-instances", entry -> debugUtil_closeAllInstancesPrompted.invoke());
    }


    /**
     * Set when hideSelf defers moveTaskToBack. It is cleared when the deferred move runs, when
     * hideSelf moves the task immediately, and in onResume, which cancels a pending move.
     */
    private boolean isMoveToBackStackPending;
    /**
     * True only after onResume painted the status bar black; hideSelf uses it to restore
     * transparency and then defers the move to back.
     */
    private boolean hasStatusBarBeenMadeOpaque;


    /**
     * Runs from the task posted by hideSelf; if onResume cleared the flag in between, the task
     * does nothing and the activity stays in front.
     */
    private void moveToBackIfPending()
    {
        if(!isMoveToBackStackPending)
        {
            return;
        }

        moveTaskToBack(true);
        isMoveToBackStackPending = false;
    }


    public static LockScreenBackgroundActivity getActiveInstance()
    {
        return activeInstances.getFirstItem();
    }


    /**
     * Reasons are gathered into a list through the handler and joined into one warning. For
     * example, an active instance logs a single quoted "An instance is already active." entry.
     */
    private static void handleAutoLaunch(LaunchContext launchContext, @Nullable String triggerInfo)
    {
        List<String> launchPrevetionReasons = new ArrayList();

        Logger.DIRECT.d(LockScreenBackgroundActivity.class, "handleAutoLaunch(...) --> launchContext: " + EnumOps.tryGetName(launchContext, "null") + " --- triggerInfo: " + triggerInfo);

        if(areReappearanceConditionsMet(launchContext, launchPrevetionReasons::add))
        {
            startInstance(launchContext, triggerInfo);
        }
        else
        {
            _ClassLog.w("handleAutoLaunch(launchContext: " + launchContext.name() + ") --> Did not start instance - reason(s): " + IterableOps.elementsToStringSeparatedBy(", ", launchPrevetionReasons, entry -> "\"" + entry + "'"));
        }
    }


    private static void handleAutoLaunch(LaunchContext launchContext)
    {
        handleAutoLaunch(launchContext, null);
    }


    /**
     * Always reports the hide to the monitoring app first. If the status bar was made opaque, it
     * restores transparency now and posts the move to back for a later loop pass, so the colour
     * change comes before the task leaves. Otherwise the task moves at once.
     */
    private void hideSelf(String reasonInfo, @Nullable String extraContextInfo)
    {
        _Log.d("hideSelf(...) --> reasonInfo=\"" + reasonInfo + "\"");


        _dispatchMessageEventToMonitoringApp(msg -> {
            msg.setMessageBody("'hideSelf(...)'-call");
            msg.setMessageBody2("Reason: \"" + reasonInfo + "\"");

            if(extraContextInfo != null)
            {
                msg.setMessageBody3("Extra context: \"" + extraContextInfo + "\"");
            }
        });


        if(CAN_MODIFY_STATUS_BAR_COLOR == true &&
           hasStatusBarBeenMadeOpaque == true)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            hasStatusBarBeenMadeOpaque = false;


            // Repeated hides while a move is already posted do not post a second one.
            if(isMoveToBackStackPending == false)
            {
                isMoveToBackStackPending = true;

                // Posted with this activity as scope, so the task belongs to this instance's
                // lifetime.
                LockScreenAppEnv.get().UiHandler.postScopedTrackable(this, "LockScreenBackgroundActivity >> 'moveTaskToBack()' Execution", () -> moveToBackIfPending());
            }
        }
        else
        {
            // moveTaskToBack(true) moves the whole task even when this activity is not its root;
            // it does not finish the activity.
            moveTaskToBack(true);

            isMoveToBackStackPending = false;
        }
    }


    private void hideSelf(String reasonInfo)
    {
        hideSelf(reasonInfo, null);
    }


    /**
     * This is the narrower check shared by onResume and areReappearanceConditionsMet; a null
     * handler simply means no reason is reported.
     */
    private static boolean arePresenceConditionsMet(@Nullable Action1<String> reasonMessageHandler)
    {
        if(isFeatureEnabled.get() == false)
        {
            ActionOps.invokeNullSafe(reasonMessageHandler, "Feature not enabled.");
            return false;
        }

        if(LockScreenPresenceScope.IsInstanceAlive.get() == false)
        {
            ActionOps.invokeNullSafe(reasonMessageHandler, "No lock screen presence-scope instances alive.");
            return false;
        }

        return true;
    }


    private void hideSelfAfterPresenceLoss()
    {
        hideSelf("No longer any alive LockScreenPresenceScope-instance.", "This call was deferred to next UI loop handler iteration.");
    }


    /**
     * Only the transition to false acts, and the hide is deferred to the next UI handler pass, as
     * its extra context message states.
     */
    private void onPresenceScopeAliveChanged(Boolean isAlive)
    {
        if(isAlive == false)
        {
            LockScreenAppEnv.get().UiHandler.postScopedTrackable(this, "LockScreenBackgroundActivity >> 'hideSelf()' Execution", () -> hideSelfAfterPresenceLoss());
        }
    }


    /**
     * Hides first, then broadcasts a forced exit of the lock screen tagged with the
     * background-activity-tapped reason.
     */
    private void onLayoutRootTapped(View layoutRoot)
    {
        _Log.w("Layout-root was tapped.");

        hideSelf("Layout-root was tapped.");

        LockScreenAppEnv.get().CommonEventBus.invokeImplicit(new ForceExitLockScreenSignal(LockScreenDismissalReason.BACKGROUND_ACTIVITY_TAPPED));
    }


    /**
     * Registered on isActive, so it reacts only when this instance becomes active. It applies the
     * same screen-on and system-lock-screen rule that areReappearanceConditionsMet uses to refuse
     * a launch.
     */
    private void hideIfActiveWhileScreenOn(Boolean isActive)
    {
        if(isActive == false)
        {
            return;
        }

        if(LockScreenAppEnv.get().ScreenState.isTurnedOn() &&
           LockScreenAppEnv.get().isSystemLockScreenPresent())
        {
            hideSelf("Ls bg activity became 'active' while screen is ON and system lock screen is evaluated to be present.");
        }
    }


    @InvokeOnInit.Late(enabled = true)
    private static void onLateInit()
    {
        // Launches only when auto-selection switches to BACKGROUND_ACTIVITY and no instance is
        // currently active; other methods are ignored.
        LockScreenPersistenceMethodType.AutoSelection.addOnChangedEventCallback(method -> {
            if(method != LockScreenPersistenceMethodType.BACKGROUND_ACTIVITY)
            {
                return;
            }
            if(IsInstanceActive.get())
            {
                return;
            }

            handleAutoLaunch(LaunchContext.APP_PERSISTENCE_MECHANISM, StringOps.formatCSharpStyle("On-init auto-launch from '{0}'", ClassOps.composeDisplayNameFor(LockScreenBackgroundActivity.class)));
        });

        // Only the change to alive triggers a launch attempt; losing presence is handled per
        // instance in onPresenceScopeAliveChanged.
        LockScreenPresenceScope.IsInstanceAlive.addOnChangedEventCallback(isPresent -> {
            if(isPresent == true)
            {
                handleAutoLaunch(LaunchContext.LOCK_SCREEN_PRESENCE_SCOPE_BECAME_PRESENT);
            }
        });

        LockScreenAppEnv.get().ScreenState.TurnedOn.addCallback(() -> protectedLaunchStartSerialNumber = null);

        ActionUserPresentIntentReceiver.Callbacks.addCallback(() -> onUserPresentDismissed());
    }


    /**
     * Unlike hideIfActiveWhileScreenOn, this does not check screen state itself; it requires the
     * instance to be active and the system lock screen to be present.
     */
    void handleScreenTurnedOn()
    {
        if(this.isActive.get() == false ||
           LockScreenAppEnv.get().isSystemLockScreenPresent() == false)
        {
            return;
        }

        hideSelf("Screen switched ON while ls bg activity is 'active' and system lock screen is evaluated to be present.");
    }


    /**
     * The flag is set before posting and cleared inside the task before the intent starts.
     * postAtFrontOfQueue puts the launch ahead of already queued UI messages. With a null
     * triggerInfo the tag becomes "Normal function appearance. (Trigger info: N/A)".
     */
    private static void startInstance(LaunchContext launchContext, @Nullable String triggerInfo)
    {
        if(isScheduledLaunchAttemptPending == true)
        {
            Logger.DIRECT.w(LockScreenBackgroundActivity.class, "startInstance(...) --> Launch attempt was already scheduled -- not supposed to arrive at this point in such a case.");
            return;
        }

        Logger.DIRECT.i(LockScreenBackgroundActivity.class, StringOps.formatCSharpStyle("Scheduling launch-attempt for execution... (launchContext: {0}, triggerInfo: {1}", EnumOps.tryGetName(launchContext, "null"), triggerInfo));

        isScheduledLaunchAttemptPending = true;

        LockScreenAppEnv.get().UiHandler.postAtFrontOfQueue(() -> {
            isScheduledLaunchAttemptPending = false;

            Logger.DIRECT.i(LockScreenBackgroundActivity.class, StringOps.formatCSharpStyle("Executing scheduled launch-attempt. (launchContext: {0}, triggerInfo: {1}", EnumOps.tryGetName(launchContext, "null"), triggerInfo));

            new LaunchIntentBuilder().setLaunchContext(launchContext).setLaunchTag("Normal function appearance. (Trigger info: " + (triggerInfo == null ? "N/A" : "\"" + triggerInfo + "\"") + ")").start();
        });
    }


    /**
     * Posted rather than run inline, so the launch check happens on a later UI handler pass after
     * the user-present callback returns.
     */
    static void onUserPresentDismissed()
    {
        LockScreenAppEnv.get().UiHandler.post(() -> handleAutoLaunch(LaunchContext.USER_PRESENT_AND_SYSTEM_LOCK_SCREEN_DISMISSED));
    }
    //endregion


    //endregion
    //_______________________________________________________________________________
    //endregion


    //region Members
    //_______________________________________________________________________________

    //region Fields
    //=====================================================

    private final OwnableScopeObject scope = new OwnableScopeObject();

    /**
     * Comes from the instance scope, so its tag carries the numbered display name set in the
     * constructor.
     */
    private final Logger _Log;

    /**
     * Starts false, is set true in onResume and false in onPause; IsActive is its read-only public
     * view.
     */
    private final ChangeNotifyingProperty<Boolean> isActive;

    //endregion


    //region Content-Properties
    //=====================================================

    public final IChangeNotifyingReadableProperty<Boolean> IsActive;

    //endregion


    //endregion
    //_______________________________________________________________________________


    //region Constructors
    //_______________________________________________________________________________

    public LockScreenBackgroundActivity()
    {
        super();

        // The display name must be set before the logger is taken from the scope, so that log
        // lines carry this instance's number.
        scope._DisplayName.setValue(ClassOps.composeDisplayNameWithInstanceNumberFor(LockScreenBackgroundActivity.class));

        _Log = scope.getLogger();

        isActive = new ChangeNotifyingProperty<>(false).setParent(this).setDisplayName("IsActive");

        IsActive = isActive;

        // Bound to this instance's scope, so the subscription goes away when onDestroy destroys
        // the scope.
        debugUtil_closeAllInstancesPrompted.addScopedCallback(this, this::finish);
    }

    //endregion


    //region Methods
    //_______________________________________________________________________________

    //region ScopeHolder Requirements
    //=====================================================
    
    @Override
    public ScopeObject getScope()
    {
        return scope;
    }

    //endregion


    //region Overrides
    //=====================================================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        _Log.d("onCreate(...)");

        // The count is incremented before the comparison, so the first call gives 1 and produces
        // no warning.
        if(++debugUtil_onCreateCallCount > 1L)
        {
            Logger.DIRECT.w(LockScreenBackgroundActivity.class, "'onCreate(...)' has occurred more than once since application startup.");
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_screen_background);

        findViewById(R.id.layoutRoot).setOnClickListener(layoutRoot -> onLayoutRootTapped(layoutRoot));

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Asks the system to dismiss a non-secure keyguard when this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);


        // Both subscriptions are scoped to this instance and are released by scope.destroySafe()
        // in onDestroy.
        LockScreenPresenceScope.IsInstanceAlive.addScopedOnChangedEventCallback(this, this::onPresenceScopeAliveChanged);

        LockScreenAppEnv.get().ScreenState.TurnedOn.addScopedCallback(this, new BackgroundActivityStopAction(this));


        // This callback is added without a scope; it lives on isActive, which this instance owns.
        isActive.addOnChangedEventCallback(this::hideIfActiveWhileScreenOn);

        aliveInstances.add(this);


        onCreated.invoke(this);
    }


    @Override
    protected void onDestroy()
    {
        _Log.d("onDestroy()");

        // Removal from the alive set comes before super.onDestroy and before the scope teardown.
        aliveInstances.remove(this);

        super.onDestroy();

        // Destroying the scope last drops every scoped callback and posted task registered with
        // this instance.
        scope.destroySafe();
    }


    // DEVELOPER-NOTE: Back-button presses are ignored.
    @Override
    public void onBackPressed()
    {
    }
    

    @Override
    protected void onNewIntent(Intent intent)
    {
        _Log.d("onNewIntent(...) -- [" + debugUtil_intentMetadataToString(intent) + "]");

        super.onNewIntent(intent);
    }


    @Override
    protected void onPause()
    {
        _Log.d("onPause()");

        super.onPause();


        // Removed from the active set before isActive changes, so IsInstanceActive is already
        // false when isActive listeners run.
        activeInstances.remove(this);

        isActive.set(false);
    }


    @Override
    protected void onResume()
    {
        _Log.d("onResume() -- [" + debugUtil_intentMetadataToString(getIntent()) + "]");

        super.onResume();


        // A resume cancels any move-to-back still posted from an earlier hide, because
        // moveToBackIfPending returns early once this is false. Cleared before isActive changes,
        // so a hide that this change asks for stays pending.
        isMoveToBackStackPending = false;


        // Added before isActive becomes true, so hideIfActiveWhileScreenOn and other listeners see
        // IsInstanceActive as true.
        activeInstances.add(this);

        isActive.set(true);


        // This runs after the instance is marked active, so a hide here leaves it counted as
        // active until onPause; returning early also skips the status-bar change.
        if(arePresenceConditionsMet(null) == false)
        {
            _Log.d("onResume() --> Deemed not supposed to be here (yet) -- auto-hiding self...");

            hideSelf("Deemed not supposed to be present (yet).", "This call happened during the activity's 'onResume()'.");

            return;
        }


        // The 0.001 margin ignores rounding. For example, with a supported maximum of 2.0, a ratio
        // of 2.0005 leaves the bar alone, while 2.2 paints it black and sets
        // hasStatusBarBeenMadeOpaque.
        if(CAN_MODIFY_STATUS_BAR_COLOR &&
           LockScreenAppEnvOps.computeLandscapeModeDisplayAspectRatio() > LockScreenFeatureManager.evaluateMaxSupportedAspectRatio() + 0.001f)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);

            hasStatusBarBeenMadeOpaque = true;
        }
    }


    @Override
    protected void onUserLeaveHint()
    {
        _Log.d("onUserLeaveHint()");

        super.onUserLeaveHint();

        // Delegates to the static handler, which posts an auto-launch check with the
        // USER_LEAVE_HINT_CALLBACK context.
        _onUserLeaveHint();
    }

    //endregion


    //endregion
    //_______________________________________________________________________________


    //region Inner-Types
    //_______________________________________________________________________________

    public enum LaunchContext
    {
        /**
         * UNSPECIFIED is also the default read back when an intent carries no LAUNCH_CONTEXT
         * extra.
         */
        UNSPECIFIED,
        APP_PERSISTENCE_MECHANISM,

        LOCK_SCREEN_PRESENCE_SCOPE_BECAME_PRESENT,

        SCREEN_SWITCHED_OFF,
        USER_PRESENT_AND_SYSTEM_LOCK_SCREEN_DISMISSED,
        USER_LEAVE_HINT_CALLBACK
    }



    //region Intent Extras
    //=====================================================

    public static final class IntentExtras
    {
        //region Members
        //_______________________________________________________________________________

        //region Fields
        //=====================================================

        public static final IntentExtrasLongProperty LAUNCH_START_SERIAL_NUMBER = new IntentExtrasLongProperty("LAUNCH_START_SERIAL_NUMBER", null);

        /**
         * Stored as a Serializable extra; readers fall back to UNSPECIFIED when it is missing.
         */
        public static final IntentExtrasSerializableProperty<LaunchContext> LAUNCH_CONTEXT = new IntentExtrasSerializableProperty<>(LaunchContext.class, "LAUNCH_CONTEXT", LaunchContext.UNSPECIFIED);

        /**
         * Defaults to the literal text "null" when no tag was set.
         */
        public static final IntentExtrasStringProperty debugUtil_LAUNCH_TAG = new IntentExtrasStringProperty("debugUtil_LAUNCH_TAG", "null");

        public static final IntentExtrasTimestampProperty debugUtil_INTENT_CREATION_TIMESTAMP = new IntentExtrasTimestampProperty("debugUtil_INTENT_CREATION_TIMESTAMP", null);

        /**
         * Filled from the persistent counter in onBeforeBuild, so IDs keep increasing across
         * process restarts.
         */
        public static final IntentExtrasLongProperty debugUtil_PERSISTENT_INTENT_ID = new IntentExtrasLongProperty("debugUtil_PERSISTENT_INTENT_ID", null);

        //endregion


        //endregion
        //_______________________________________________________________________________


        //region Constructors
        //_______________________________________________________________________________

        private IntentExtras() // DEVELOPER-NOTE: Prevents instantiations and inheritance.
        {
        }

        //endregion
    }


    /**
     * Builds launch intents against the application context; inNewTask() is needed because Android
     * requires a new-task flag when an activity is started from a non-activity context.
     */
    public static final class LaunchIntentBuilder extends ActivityIntentBuilderBase<LaunchIntentBuilder>
    {
        public LaunchIntentBuilder()
        {
            super(LockScreenAppEnv.getApplication());

            setClass(LockScreenBackgroundActivity.class);
            inNewTask();
        }


        /**
         * Kept only in memory, so numbering restarts with the process: the first start gets 1 and
         * the second gets 2.
         */
        private static Long lastStartSerialNumber;


        public static Long getLastStartSerialNumber()
        {
            return lastStartSerialNumber;
        }


        /**
         * A null value means nothing has been started yet, so the first call returns 1 and later
         * calls return the previous value plus one.
         */
        private static long takeNextStartSerialNumber()
        {
            if(lastStartSerialNumber == null)
            {
                lastStartSerialNumber = 1L;
            }
            else
            {
                lastStartSerialNumber = lastStartSerialNumber + 1L;
            }

            return lastStartSerialNumber;
        }


        @Override
        protected void onBeforeBuild()
        {
            super.onBeforeBuild();

            setExtra(IntentExtras.debugUtil_INTENT_CREATION_TIMESTAMP, Timestamp.now());
            // Increments and reads the persisted counter. For example, with the counter at 41,
            // this intent gets ID 42 and the stored value becomes 42.
            setExtra(IntentExtras.debugUtil_PERSISTENT_INTENT_ID, LongOps.increment(debugUtil_persistentIntentCreationCounter).get());
        }


        @Override
        protected void onBeforeStart()
        {
            Logger.DIRECT.d(LaunchIntentBuilder.class, "onBeforeStart() --> Launch context: " + IntentExtras.LAUNCH_CONTEXT.tryGetFrom(InstancePrototype, LaunchContext.UNSPECIFIED) + " --- Launch tag: " + IntentExtras.debugUtil_LAUNCH_TAG.tryGetFrom(InstancePrototype, "(null)"));

            // The serial number is assigned when the launch starts, not at build time, so building
            // an intent without starting it uses no number.
            setExtra(IntentExtras.LAUNCH_START_SERIAL_NUMBER, takeNextStartSerialNumber());
        }


        //region Intent-builder Methods
        //=====================================================

        public LaunchIntentBuilder setLaunchContext(LaunchContext value)
        {
            // Writes directly into the prototype intent; onBeforeStart reads the same value back
            // for logging.
            IntentExtras.LAUNCH_CONTEXT.putIn(InstancePrototype, value);
            return this;
        }


        public LaunchIntentBuilder setLaunchTag(String launchTag)
        {
            setExtra(IntentExtras.debugUtil_LAUNCH_TAG, launchTag);
            return this;
        }

        //endregion
    }

    //endregion

    //endregion
}
