/*
 * Decides whether a new lock screen instance may start, and starts it. Every launch path ends in
 * onStandardUseStartPrompt: screen turning off, overlay permission grant, return from a call,
 * tutorial triggers, the debug button and the public execute methods. That method runs
 * mayStartInstance and, only on success, builds launch args and instantiates a
 * LockScreenPresenceScope. onLockScreenScopeCreated wires each created scope to dismiss itself on
 * a ringing or active call, an alarm or loss of overlay permission. The static
 * isPostCallReappearancePending flag is shared state: a call or alarm dismissal sets it, and a
 * later call-state change to an allowed value consumes it.
 */
package com.misarel.lockscreen.core.presence;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.LockScreenTutorialCallbacks;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenFeatureManager;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.mx.android.environmentUtil.CallState;
import com.misarel.mx.android.environmentUtil.DeskClockActions;
import com.misarel.mx.android.environmentUtil.ScopeParentableBroadcastReceiver;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

import java.util.ArrayList;
import java.util.List;

/**
 * The primary manager for controlling whether and when the lock screen is launched.
 */
public final class LockScreenPresenceManager
{
    /**
     * Logger with every level allowed; it records whether each start prompt was accepted or
     * ignored, and the alarm receiver's notice.
     */
    private static final Logger _Log
        = Logger.newDefaultInstance().setPolicy(LogPolicy.ALLOW_ALL).setTagFromDisplayNameOf(LockScreenPresenceManager.class);

    private LockScreenPresenceManager() { }

    /**
     * Shorthand used as the screen-turned-off callback; NORMAL_PHONE_LOCKING is not among the
     * contexts allowed while the screen is on, so it succeeds only when the screen does not report
     * being turned on.
     */
    static
    void startNormalPhoneLocking()
    {  LockScreenPresenceManager.onStandardUseStartPrompt(LockScreenPresenceContext.NORMAL_PHONE_LOCKING); }

    /**
     * Registers a debug-control button that issues a TEST_LAUNCH prompt, which still passes
     * through every check in mayStartInstance except the screen-on restriction.
     */
    @InvokeOnInit.Late
    private static
    void debugUtil_onInit()
    {
        LockScreenAppEnv
            .getLockScreenDebugConfig()
            .debugControlManager
            .registerButton(
                IDebugControlGroup.LOCK_SCREEN,
                "Launch New Instance",
                __ -> LockScreenPresenceManager.onStandardUseStartPrompt(LockScreenPresenceContext.TEST_LAUNCH));
    }

    //////////////////////////////////////
    // Lock Screen Launch Functionality //
    //////////////////////////////////////

    public static
    void executeLaunch(final LockScreenPresenceContext presenceContext)
    {  LockScreenPresenceManager.onStandardUseStartPrompt(presenceContext, null, null); }

    /**
     * The handler goes into the launch args as the created-instance handler; if the prompt is
     * denied, no instance is created and the handler is not handed to anything.
     */
    public static
    void executeTestLaunch(@Nullable final Action1<ILockScreen> createdInstanceHandler)
    {
        LockScreenPresenceManager.onStandardUseStartPrompt(
            LockScreenPresenceContext.TEST_LAUNCH, null, createdInstanceHandler);
    }

    /**
     * Uses POST_ONBOARDING_COMPLETION, one of the contexts allowed to start while the screen is
     * on, and carries the tutorial callbacks into the launch args.
     */
    public static
    void executeTutorialLaunch(@Nullable final LockScreenTutorialCallbacks tutorialCallbacks)
    {
        LockScreenPresenceManager.onStandardUseStartPrompt(
            LockScreenPresenceContext.POST_ONBOARDING_COMPLETION, tutorialCallbacks, null);
    }

    //////////////////////////////////////
    // Lock Screen Presence Determining //
    //////////////////////////////////////

    private static
    boolean isAllowedToBePresentDuringCallState(final CallState callState)
    {
        // Only IDLE allows presence, RINGING and OFFHOOK forbid it, and any other constant is
        // reported as a non-fatal issue and then treated as allowed by falling through to the
        // final return.
        switch (callState)
        {
        case IDLE: return true;
        case RINGING: return false;
        case OFFHOOK: return false;
        default:
            LockScreenAppEnv
                .getLockScreenAppConfig()
                .analyticsService
                .reportNonFatalIssue(
                    "Unimplemented enum of type '" + CallState.class.getSimpleName() + "': \"" + callState.name() + "\""); }

        return true;
    }

    /**
     * Checks whether the lock screen is supposed to be present and, if not, determines whether it may start.
     */
    public static
    boolean isInstanceSupposedToBeActive(final @Nullable Action1<String> reasonMessageHandler)
    {
        // Decides in three stages: an alive instance means true; otherwise a pending reappearance
        // means true if the current call state allows presence; otherwise mayStartInstance decides
        // with UNSPECIFIED. The handler gets the reason of whichever stage decided.
        if (LockScreenPresenceScope.IsInstanceAlive.get())
        {
            ActionOps.invokeNullSafe(reasonMessageHandler, "Lock screen presence scope instance is alive.");
            return true;
        }
        else if (LockScreenPresenceManager.isPostCallReappearancePending)
        {
            // If the flag is set but the call state forbids presence, e.g. RINGING, control falls
            // through and mayStartInstance must return false: UNSPECIFIED is rejected while the
            // screen is on, and its call-state check rejects it otherwise.
            if (LockScreenPresenceManager.isAllowedToBePresentDuringCallState(
                LockScreenAppEnv.get().CallState.LastKnownState.get()))
            {
                ActionOps.invokeNullSafe(reasonMessageHandler, "'Reappearance pending' flag is set.");
                return true;
            }
        }

        // UNSPECIFIED is not among the screen-on contexts, so with the screen on this returns
        // false right after the onboarding check.
        return LockScreenPresenceManager.mayStartInstance(LockScreenPresenceContext.UNSPECIFIED, reasonMessageHandler);
    }

    //////////////
    // Internal //
    //////////////

    private static
    boolean mayStartInstance(final LockScreenPresenceContext _presenceContext, final @Nullable Action1<String> reasonMessageHandler)
    {
        // Checks run in a fixed order and each failing check returns at once. Beyond whatever the
        // onboarding evaluation reports through the handler it is given, at most one reason is
        // produced.
        if (!LockScreenFeatureManager.AreLockScreenOnboardingRequirementsMet.evaluate(reasonMessageHandler))
        {  return false; }
        else if (LockScreenAppEnv.get().ScreenState.isTurnedOn())
        {
            // Only these contexts may start an instance while the screen is turned on.
            switch (_presenceContext)
            {
            // Example: screen on with NORMAL_PHONE_LOCKING hits the default branch and is refused;
            // the same context with the screen off skips this switch and moves on to the pausing,
            // alive-instance and call-state checks.
            case POST_CALL_PHONE_LOCKING:
            case POST_ONBOARDING_COMPLETION:
            case TEST_LAUNCH:
                break;
            default:
                ActionOps.invokeNullSafe(reasonMessageHandler, "TODO: Provide informative message."); return false;
            }
        }

        // An active pause blocks starts for every context, test launches included.
        if (LockScreenPausing.isActive())
        {
            ActionOps.invokeNullSafe(reasonMessageHandler, "'Pausing' currently active."); return false;
        }
        else if (LockScreenPresenceScope.IsInstanceAlive.valueEquals(true))
        {
            // Refuses while IsInstanceAlive reads true, so a second prompt during a live instance
            // starts nothing.
            ActionOps.invokeNullSafe(reasonMessageHandler, "Previous lock screen instance still existent."); return false;
        }

        // Checked last, so a ringing or ongoing call is reported only when every earlier check
        // passed.
        if (!LockScreenPresenceManager.isAllowedToBePresentDuringCallState(
            LockScreenAppEnv.get().CallState.LastKnownState.get()))
        {
            ActionOps.invokeNullSafe(reasonMessageHandler, "Phone call either incoming or in progress."); return false;
        }

        return true;
    }

    /**
     * Consumes the flag set when a call or alarm dismissed an instance; a change to an allowed
     * call state with the flag unset does nothing here.
     */
    private static
    void onHandlePostCallReappearance()
    {
        if (!LockScreenPresenceManager.isPostCallReappearancePending) { return; }

        // Cleared before prompting, so the flag does not survive even if this prompt is then
        // denied.
        LockScreenPresenceManager.isPostCallReappearancePending = false; // (Reset flag.)
        // POST_CALL_PHONE_LOCKING passes the screen-on check, so the lock screen can come back
        // right after a call while the display is still on.
        LockScreenPresenceManager.onStandardUseStartPrompt(LockScreenPresenceContext.POST_CALL_PHONE_LOCKING);
    }

    /**
     * Indicates whether the presence should be queued for re-creation once dismissed due to an incoming phone
     * call or an alarm clock.
     */
    private static boolean isPostCallReappearancePending;

    /////////////////////////////////////////////
    // Initialization And Event Subscriptions: //
    /////////////////////////////////////////////

    @SuppressWarnings("CodeBlock2Expr")
    @InvokeOnInit.Late
    private static
    void onInit(ApmChildSpan initSpan)
    {
        // Prompt a new instance whenever the screen turns off.
        {
            LockScreenAppEnv
                .get()
                .ScreenState
                .addOnTurnedOffEventCallback(LockScreenPresenceManager::startNormalPhoneLocking);
        }

        // Show the lock screen as soon as the 'draw overlays' permission is granted while the screen is on.
        {
            LockScreenAppEnv
                .get()
                .IsDrawOverlaysPermissionGranted
                .addOnChangedEventCallback(isDrawOverlaysPermissionGranted ->
                {
                    if (   isDrawOverlaysPermissionGranted
                        && LockScreenAppEnv.get().ScreenState.isTurnedOn())
                    {
                        LockScreenPresenceManager.onStandardUseStartPrompt(
                            LockScreenPresenceContext.NORMAL_PHONE_LOCKING);
                    }
                });
        }

        // Present lock screen in post-call scenario.
        {
            LockScreenAppEnv
                .get()
                .CallState
                .LastKnownState
                .addOnChangedEventCallback(callState ->
                {
                    // A change to IDLE, or to an unrecognised state, counts as allowed;
                    // onHandlePostCallReappearance then checks whether anything is pending.
                    if (LockScreenPresenceManager.isAllowedToBePresentDuringCallState(callState))
                    {
                        LockScreenPresenceManager.onHandlePostCallReappearance();
                    }
                });
        }

        // Handle `isTutorialAutoLaunchEnabled` when last lock screen onboarding requirement is fulfilled.
        {
            // Fires on any output change. A change to false still produces a prompt, but
            // mayStartInstance re-evaluates the same requirements first and refuses it.
            LockScreenFeatureManager
                .AreLockScreenOnboardingRequirementsMet
                .addOnOutputChangedCallback(__ ->
                {
                    // Both conditions are rechecked on every change, so once HasCompletedTutorial
                    // is true or auto-launch is disabled these changes start nothing.
                    if (!LockScreenAppEnv.get().LockScreenAppPrefs.HasCompletedTutorial.get())
                    {
                        if (LockScreenAppEnv.getLockScreenAppConfig().isTutorialAutoLaunchEnabled)
                        {
                            LockScreenPresenceManager.onStandardUseStartPrompt(
                                LockScreenPresenceContext.POST_ONBOARDING_COMPLETION);
                        }
                    }
                });
        }

        // Handle `isTutorialAutoLaunchEnabled` when the startup activity is being created.
        // This acts as a fallback in case all lock screen onboarding requirements are already
        // fulfilled from the very start. (A second prompt is ignored while an instance is alive.)
        {
            LockScreenAppEnv
                .get()
                .CommonEventBus
                .addCallback(StartupActivityCreationSignal.class, __ ->
                {
                    // Same tutorial condition as the onboarding callback;
                    // POST_ONBOARDING_COMPLETION is allowed with the screen on, so this can launch
                    // while the startup activity is being created.
                    if (!LockScreenAppEnv.get().LockScreenAppPrefs.HasCompletedTutorial.get())
                    {
                        if (LockScreenAppEnv.getLockScreenAppConfig().isTutorialAutoLaunchEnabled)
                        {
                            LockScreenPresenceManager.onStandardUseStartPrompt(
                                LockScreenPresenceContext.POST_ONBOARDING_COMPLETION);
                        }
                    }
                });
        }

        // Created fires at the end of each scope's constructor, so every scope, whatever path
        // created it, gets its dismissal triggers after its fields are set.
        LockScreenPresenceScope.Created.addCallback((Action1<LockScreenPresenceScope>) presenceScope -> LockScreenPresenceManager.onLockScreenScopeCreated(presenceScope));

        // Create instance if the device is already turned off when initialization starts.
        if (LockScreenAppEnv.get().ScreenState.isTurnedOff())
        {  LockScreenPresenceManager.onStandardUseStartPrompt(LockScreenPresenceContext.NORMAL_PHONE_LOCKING); }
    }

    /**
     * Attaches per-instance triggers. The call-state, permission and alarm hookups are registered
     * with presenceScope as their scope, unlike the unscoped callbacks in onInit.
     */
    private static
    void onLockScreenScopeCreated(final LockScreenPresenceScope presenceScope)
    {
        // Prompt a new instance whenever the instance has been dismissed because the display was turned off
        // during its exit animation.
        {
            // Dismissed fires only for dismissals that went through dismissImmediately, and only
            // the exit-animation reason leads to a new prompt.
            presenceScope.Dismissed.addCallback((Action1<LockScreenDismissalReason>) dismissalReason ->
            {
                if (dismissalReason == LockScreenDismissalReason.SCREEN_OFF_DURING_EXIT_ANIM)
                {
                   // This callback runs from the scope's onDestroyStarting while that scope is
                   // still being destroyed; posting to the UI handler defers the new prompt past
                   // that point.
                   LockScreenAppEnv
                      .get()
                      .UiHandler
                      .postTrackable(
                          "LockScreenPresenceManager >> 'onStartPrompt(...)' Execution (LockScreenPresenceContext=" +
                          "NORMAL_PHONE_LOCKING)",
                         () -> LockScreenPresenceManager.onStandardUseStartPrompt(
                             LockScreenPresenceContext.NORMAL_PHONE_LOCKING));
                }
            });
        }

        // Queue reappearance in case of interruption due to an incoming phone call.
        {
            LockScreenAppEnv
                .get()
                .CallState
                .LastKnownState
                .addScopedOnChangedEventCallback(presenceScope, callState ->
                {
                    // A change to RINGING or OFFHOOK dismisses the instance at once and marks a
                    // reappearance as pending; the global call-state callback consumes it when the
                    // state becomes allowed again.
                    if (!LockScreenPresenceManager.isAllowedToBePresentDuringCallState(callState))
                    {
                        presenceScope.dismissImmediately(
                            LockScreenDismissalReason.INTERRUPTED_BY_INCOMING_PHONE_CALL);

                        LockScreenPresenceManager.isPostCallReappearancePending = true;
                    }
                });
        }

        // Ensure that the instance will not survive should the permission to 'draw overlays' be revoked.
        {
            LockScreenAppEnv
                .get()
                .IsDrawOverlaysPermissionGranted
                .addScopedOnChangedEventCallback(presenceScope, isDrawOverlaysPermissionGranted ->
                {
                    if (!isDrawOverlaysPermissionGranted)
                    {  presenceScope.dismissImmediately(LockScreenDismissalReason.CAN_DRAW_OVERLAYS_PERMISSION_REVOKED); }
                });
        }

        // Dismiss and prompt reappearance when an alarm clock is hit.
        {
            // Listens for the device's desk clock alert action; the receiver is scoped to this
            // presence instance.
            ScopeParentableBroadcastReceiver
                .constructNew()
                .setScope(presenceScope)
                .setDisplayName("Desk Clock Alarm Receiver")
                .setContextWrapper(LockScreenAppEnv.getApplication())
                .setIntentFilterAction(DeskClockActions.THIS_DEVICE.Alert)
                .setCallback((Context context, Intent intent) ->
                {
                   LockScreenPresenceManager._Log.v("(Received \"" + "ALERT" + "\" callback.)");
                   presenceScope.dismissImmediately(LockScreenDismissalReason.INTERRUPTED_BY_ALARM_CLOCK);
                   // Sets the same flag as a call interruption, so the next call-state change to
                   // an allowed value prompts a POST_CALL_PHONE_LOCKING start, and
                   // isInstanceSupposedToBeActive reports true meanwhile.
                   LockScreenPresenceManager.isPostCallReappearancePending = true;
                })
                .instantiate();
        }
    }

    ////////////////////
    // Convenience: //
    ////////////////////

    private static
    void onStandardUseStartPrompt(
        final LockScreenPresenceContext presenceContext,
        @Nullable final LockScreenTutorialCallbacks tutorialCallbacks,
        @Nullable final Action1<ILockScreen> createdInstanceHandler)
    {
        // Collects the denial reasons so they are logged together; e.g. a single reason 'Pausing'
        // currently active. is logged wrapped in double quotes after "Start prompt ignored -
        // reasons: ".
        final List<String> reasonsIfDenied = new ArrayList<>();

        if (!LockScreenPresenceManager.mayStartInstance(presenceContext, reasonsIfDenied::add))
        {
            LockScreenPresenceManager._Log.i(
             "Start prompt ignored - reasons: " +
             IterableOps.elementsToStringSeparatedBy(", ",
                                                     reasonsIfDenied,
                                                     (String message) -> "\"" + message + "\""));

            return;
        }

        // A new instance is about to be created, so any pending reappearance is dropped; otherwise
        // a later change to IDLE would prompt a second start.
        LockScreenPresenceManager.isPostCallReappearancePending = false;

        LockScreenPresenceManager._Log.i(
         "Start prompt acknowledged -- creating new instance of '" + ClassOps.composeDisplayNameFor(LockScreenPresenceScope.class) +
         "' (presenceContext=" + presenceContext.name() + "...");

        // Construction alone starts the instance: the scope registers itself, becomes an advocate
        // of the alive-instance handler and fires Created, which runs onLockScreenScopeCreated.
        // Host mode and a fresh LockScreenConfigImpl are chosen for each launch.
        LockScreenPresenceScope.__instantiate(
            LockScreenLaunchArgs
                .newBuilder()
                .setPresenceContext(presenceContext)
                .setTutorialCallbacks(tutorialCallbacks)
                .setHostMode(ImplVariantSelector.autoEvaluateEmployedOption())
                .setInstanceConfig(new LockScreenConfigImpl(LockScreenAppEnv.get()))
                .setCreatedInstanceHandler(createdInstanceHandler));
    }

     /**
      * Test launch without a created-instance handler.
      */
     public static
     void executeTestLaunch()
     { LockScreenPresenceManager.onStandardUseStartPrompt(LockScreenPresenceContext.TEST_LAUNCH, null, null); }
     /**
      * Single-argument shorthand with no tutorial callbacks and no created-instance handler.
      */
     private static
     void onStandardUseStartPrompt(final LockScreenPresenceContext presenceContext)
     {  LockScreenPresenceManager.onStandardUseStartPrompt(presenceContext, null, null); }
}
