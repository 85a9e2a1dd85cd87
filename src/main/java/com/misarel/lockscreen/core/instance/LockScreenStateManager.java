/*
 * Drives one lock-screen instance through its UI stages. It turns event-bus signals, per-frame GUI
 * ticks and user-presence changes into stage transitions and into callbacks on the components that
 * the owning component manager returns by type. An unlock runs as a chain: unlock input or a
 * button press builds an exit scope, then come an optional pass-code prompt, an optional
 * tap-to-exit prompt, the exit animation, an optional post-exit tutorial and finally instance
 * termination. Resets and cancellations return the stage to IDLE and discard the exit scope. Each
 * stage change goes through one guarded method that updates the stage before notifying components.
 * Presentation and rendering flags are recomputed from the presence tracker and the screen state,
 * with start and stop callbacks fired when they flip.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.presence.LockScreenDismissalReason;
import com.misarel.lockscreen.core.presence.LockScreenLaunchArgs;
import com.misarel.lockscreen.core.presence.LockScreenPresenceContext;
import com.misarel.lockscreen.core.presence.LockScreenUIHostTracker;
import com.misarel.mx.android.environmentUtil.UserPresenceState;
import com.misarel.mx.android.uiUtil.GuiUpdater;
import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventBusUtil.IActionEventBus;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.exceptions.InvalidCyclicInvocationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.reflectionUtil.MethodOps;

/**
 * Registered as a child scope of the component manager; finalizeExit calls destroySafe on it after
 * the termination callbacks have run.
 */
final class LockScreenStateManager extends ScopeObject {
    private final LockScreenComponentManager lsCore;
    private final LockScreenLaunchArgs launchArgs;

    /**
     * Starts at IDLE and is read by every handler's stage guard; only onResetInitiated sets it to
     * null, to force a repeat IDLE transition.
     */
    private LockScreenUiStage currentUiStage = LockScreenUiStage.IDLE;
    /**
     * True while uiStageChangeTo runs component callbacks; a stage change requested from within
     * those callbacks fails its assertion.
     */
    private boolean isHandlingUiStageChange;
    /**
     * Tri-state: null until the first refresh, so that first assignment fires neither start nor
     * stop callbacks. The per-frame tick reads this flag and the one below it.
     */
    private Boolean isBeingPresented;
    private Boolean isBeingRendered;

    private FirstUnlockTutorialState currentFirstUnlockTutorialState = FirstUnlockTutorialState.INACTIVE;
    private boolean isHandlingFirstUnlockTutorialStateChange;

    /**
     * Package last announced through an assignment signal. It is overwritten only after listeners
     * are notified, so unassign callbacks receive the outgoing package.
     */
    private IAdPackage assignedAdPackage;
    private boolean isHandlingAssignedAdPackageChange;

    /**
     * Ad from the latest accepted transition commit; it is captured into the exit scope when
     * unlock input is performed.
     */
    private IAdBase featuredAd;

    /**
     * Set by onExitInputPerformed and cleared by resetComponents. The pass-code, tap-to-exit,
     * exit-animation and termination steps all read their data from it.
     */
    private LockScreenExitScope.Impl activeExitScope;

    /**
     * Last INITIATING or IN_PROGRESS unlock signal, compared with the next IN_PROGRESS one to
     * detect threshold crossings; cleared on completion or cancellation.
     */
    private LockScreenSignal.UnlockGestureInput prevOngoingUnlockInputSignal;

    /**
     * Registers every signal callback before adapting to the current presence state, so the
     * presentation and rendering flags are set by the time construction returns.
     */
    public LockScreenStateManager(
            LockScreenComponentManager lsCore,
            LockScreenLaunchArgs launchArgs,
            IActionEventBus<Object> eventBus,
            GuiUpdater guiUpdater) {
        super();

        if (launchArgs == null) throw new NullArgumentException("launchArgs");

        // Parenting to the component manager ties this object's scope to it; the presence-tracker
        // callback below is in turn scoped to this object.
        this.setParent(lsCore);
        this.lsCore = lsCore;
        this.launchArgs = launchArgs;

        eventBus.addCallback(
                LockScreenSignal.AdPackageAssignmentChange.class,
                signal -> onAdPackageAssignmentChange(signal));

        eventBus.addCallback(
                LockScreenSignal.FeaturedAdTransitionStart.class,
                args -> handleFeaturedAdTransitionStartSignal(args));
        eventBus.addCallback(
                LockScreenSignal.FeaturedAdTransitionEnd.class,
                args -> handleFeaturedAdTransitionEndSignal(args));
        eventBus.addCallback(
                LockScreenSignal.FeaturedAdTransitionCommit.class,
                args -> handleFeaturedAdTransitionCommitSignal(args));

        eventBus.addCallback(
                LockScreenSignal.CancelButtonPress.class,
                press -> handleCancelButtonPress(press));

        eventBus.addCallback(
                LockScreenSignal.FirstUnlockTutorialStateChange.class,
                tutorialState -> onFirstUnlockTutorialStateChangeSignalReceived(tutorialState));
        eventBus.addCallback(
                LockScreenSignal.UnlockGestureInput.class,
                signal -> onUnlockInputSignalReceived(signal));
        eventBus.addCallback(
                LockScreenSignal.ImmediateUnlockInitiation.class,
                immediateUnlockInitiation -> handleImmediateUnlockInitiation(immediateUnlockInitiation));
        eventBus.addCallback(
                LockScreenSignal.PostInteractingUnlockInputTimeout.class,
                postInteractingUnlockInputTimeout -> handlePostInteractingUnlockInputTimeout(postInteractingUnlockInputTimeout));

        eventBus.addCallback(
                LockScreenSignal.InteractionButtonPress.class,
                press -> handleInteractionButtonPress(press));
        eventBus.addCallback(
                LockScreenSignal.PassCodeAuthorization.class,
                authorization -> handlePassCodeAuthorizationSignal(authorization));
        eventBus.addCallback(
                LockScreenSignal.TapToExitTimeout.class,
                timeout -> handleTapToExitTimeout(timeout));
        eventBus.addCallback(
                LockScreenSignal.TapToExitInputConfirmation.class,
                inputConfirmation -> handleTapToExitInputConfirmation(inputConfirmation));
        eventBus.addCallback(
                LockScreenSignal.ExitAnimCompletion.class,
                completion -> handleExitAnimCompletion(completion));
        eventBus.addCallback(
                LockScreenSignal.PostExitTutorialCompletion.class,
                completion -> handlePostExitTutorialCompletion(completion));

        // The updater is captured so each tick can also pass its frame-update number along with
        // the elapsed seconds.
        guiUpdater.DeltaTimePassed.addCallback(deltaTime -> handleDeltaTimePassed(guiUpdater, deltaTime));

        LockScreenAppEnv.get().UserPresenceStateTracker.addScopedOnChangedEventCallback(this, presenceState -> handleUserPresenceStateChange(presenceState));

        // For the three handled presence states, this first call moves both flags from null to a
        // concrete value without firing start or stop callbacks.
        adaptToCurrentUserPresenceState();
    }

    /// region Composable signal handlers
    private void onAdPackageAssignmentChange(LockScreenSignal.AdPackageAssignmentChange signal) {
        // Reentrancy guard: a listener that triggers another assignment signal while listeners are
        // being notified throws, instead of interleaving unassign and assign callbacks.
        if (isHandlingAssignedAdPackageChange)
            throw new InvalidCyclicInvocationException();

        // Reference comparison: re-sending the current package is a no-op, including null when
        // none is assigned.
        if (assignedAdPackage == signal.NewlyAssignedPackage) return;

        isHandlingAssignedAdPackageChange = true;
        // Unassign goes out before assign, and assignedAdPackage still holds the old package here
        // because notifyAdPackageUnassigned reads the field. Switching A to B notifies unassign(A)
        // then assign(B); switching A to null only notifies unassign(A).
        if (assignedAdPackage != null) {
            forEachComponentOfType(LockScreenAdPackageListener.class, component -> notifyAdPackageUnassigned(component));
        }
        if (signal.NewlyAssignedPackage != null) {
            forEachComponentOfType(LockScreenAdPackageListener.class, component -> component.onAdPackageAssigned(signal.NewlyAssignedPackage));
        }
        assignedAdPackage = signal.NewlyAssignedPackage;
        isHandlingAssignedAdPackageChange = false;
    }

    private void onFirstUnlockTutorialStateChangeSignalReceived(LockScreenSignal.FirstUnlockTutorialStateChange signal) {
        // Tutorial signals are dropped with a warning unless the launch arguments armed the
        // standard unlock tutorial.
        if (!launchArgs.isStandardUnlockTutorialArmed()) {
            _Log.w("onFirstUnlockTutorialStateChangeSignalReceived(...) --> !launchArgs.isStandardUnlockTutorialArmed()");
            return;
        }

        // Once the stage is past unlock input, late tutorial updates are ignored without logging.
        if (currentUiStage.isAfterUnlockInput()) return;

        // No follow-up work is needed, because components learn the new state through the commit
        // callback inside firstUnlockTutorialStateChangeTo.
        firstUnlockTutorialStateChangeTo(signal.newState, () -> {});
    }

    private void onFeaturedAdTransitionCommit(LockScreenSignal.FeaturedAdTransitionCommit args, boolean isAnimated) {
        // Commits are accepted only while idle or during the scroll animation; otherwise the guard
        // logs and the featured ad stays unchanged.
        if (!checkExpectedUiStage(
                LockScreenUiStage.IDLE,
                LockScreenUiStage.DURING_CONTENT_SCROLL_ANIM)) {
            return;
        }

        // Stored before listeners run, so getFeaturedAd already returns the new subject inside
        // their callbacks.
        featuredAd = args.Subject;
        forEachComponentOfType(LockScreenFeaturedAdListener.class, component -> component.onLockScreenFeaturedAdTransitionCommit(args, isAnimated));
    }

    private void onUnlockInputSignalReceived(LockScreenSignal.UnlockGestureInput signal) {
        // This first pass only validates the stage. INITIATING needs IDLE, IN_PROGRESS and
        // COMPLETED also accept UNLOCK_INPUT_PAST_THRESHOLD, and CANCELLED is accepted in any
        // stage.
        switch (signal.stage) {
            case INITIATING: {
                if (!checkExpectedUiStage(LockScreenUiStage.IDLE)) return;
            } break;
            case IN_PROGRESS:
            case COMPLETED: {
                if (!checkExpectedUiStage(
                        LockScreenUiStage.IDLE,
                        LockScreenUiStage.UNLOCK_INPUT_PAST_THRESHOLD)) {
                    return;
                }
            } break;
        }

        switch (signal.stage) {
            case INITIATING: {
                prevOngoingUnlockInputSignal = signal;
            } break;
            case IN_PROGRESS: {
                // A null previous signal means no INITIATING was recorded, so that IN_PROGRESS
                // signal only records itself and cannot cause a transition.
                if (prevOngoingUnlockInputSignal != null) {
                    // Transitions fire only on a crossing. Previous false and current true moves
                    // to UNLOCK_INPUT_PAST_THRESHOLD, previous true and current false returns to
                    // IDLE, and equal flags change nothing.
                    if (prevOngoingUnlockInputSignal.isPastThreshold != signal.isPastThreshold) {
                        if (signal.isPastThreshold) {
                            uiStateChangeTo(LockScreenUiStage.UNLOCK_INPUT_PAST_THRESHOLD, () -> notifyUnlockInputThresholdEnter());
                        } else {
                            uiStateChangeTo(LockScreenUiStage.IDLE, () -> notifyUnlockInputThresholdExit());
                        }
                    }
                }
                prevOngoingUnlockInputSignal = signal;
            } break;
            case COMPLETED: {
                prevOngoingUnlockInputSignal = null;
                // A gesture released past the threshold starts the exit chain; released short of
                // it, the screen resets, animating only if the screen is on.
                if (signal.isPastThreshold) {
                    onExitInputPerformed(signal.type, false);
                } else
                    onResetInitiated(LockScreenAppEnv.get().ScreenState.isTurnedOn());
            } break;
            case CANCELLED: {
                // Cancellation is not stage-checked above; onResetInitiated still ignores it once
                // the exit has been committed.
                prevOngoingUnlockInputSignal = null;
                onResetInitiated(LockScreenAppEnv.get().ScreenState.isTurnedOn());
            } break;
        }
    }

    //region Unlock handlers
    private void onExitInputPerformed(UnlockInputType unlockInputType, boolean skipPassCodePrompt) {
        // Accepted from IDLE as well as past the threshold, so a button press or an immediate
        // unlock can start the exit without any gesture.
        if (!checkExpectedUiStage(
                LockScreenUiStage.IDLE,
                LockScreenUiStage.UNLOCK_INPUT_PAST_THRESHOLD)) {
            return;
        }
        // The scope snapshots the current featured ad, its interaction mode and the post-exit
        // tutorial flag. Content-interacting input gets its own dismissal reason; every other
        // input type is recorded as a plain user exit.
        activeExitScope = new LockScreenExitScope.Impl(
                featuredAd,
                launchArgs.instanceConfig.getInteractionModeFor(featuredAd),
                unlockInputType == UnlockInputType.CONTENT_INTERACTING
                        ? LockScreenDismissalReason.EXITED_BY_USER_THROUGH_CONTENT_INTERACTION
                        : LockScreenDismissalReason.EXITED_BY_USER,
                unlockInputType,
                launchArgs.isPostExitTutorialArmed());
        // Parenting the scope to this object ties its lifetime to this manager, in addition to the
        // explicit destroy in resetComponents.
        activeExitScope.setParent(this);

        // Immediate unlock passes true here to bypass the pass-code prompt.
        handlePassCodePromptTransition(skipPassCodePrompt);
    }

    private void notifyUnlockInputThresholdEnter() {
        forEachComponentOfType(LockScreenUnlockInputListener.class, component -> component.onLockScreenUnlockInputThresholdEnter());
    }

    private void notifyUnlockInputThresholdExit() {
        forEachComponentOfType(LockScreenUnlockInputListener.class, component -> component.onLockScreenUnlockInputThresholdExit());
    }
    //endregion

    private void onPassCodeAuthorized() {
        // Authorization only counts while the prompt is shown; stray signals are logged and
        // dropped.
        if (!checkExpectedUiStage(LockScreenUiStage.PASS_CODE_PROMPT)) return;

        handleTapToExitTransition();
    }

    private void onResetInitiated(boolean animate) {
        // After exit commit, resets, cancels and timeouts are all ignored.
        if (currentUiStage.isAfterExitCommit()) return;

        // Without animation, an already idle screen is still reset: clearing the stage lets the
        // IDLE change below proceed. With the screen off while IDLE, uiStageChangeTo logs a move
        // from 'null' to IDLE and resetComponents(false) runs. With the screen on, the duplicate
        // IDLE request is only logged.
        if (!animate && currentUiStage == LockScreenUiStage.IDLE)
            currentUiStage = null; // Forces the IDLE transition to run even when already idle

        // resetComponents runs as the change handler, after stage listeners have already seen
        // IDLE.
        uiStateChangeTo(LockScreenUiStage.IDLE, () -> resetComponents(animate));
    }

    private void onTapToExitConfirmation() {
        // The tap confirmation is honoured only while its prompt is showing.
        if (!checkExpectedUiStage(LockScreenUiStage.TAP_TO_EXIT_PROMPT)) return;

        handleExitAnimTransition();
    }

    private void onExitAnimFinished() {
        // Exit animation completion is not stage-checked; it continues directly to the optional
        // post-exit tutorial.
        handlePostExitTutorialTransition();
    }

    private void onPostExitTutorialFinished() {
        finalizeExit();
    }

    private void onFeaturedAdTransitionStart() {
        // Checked by hand rather than with checkExpectedUiStage, with the same effect: a warning
        // and no transition outside IDLE.
        if (currentUiStage != LockScreenUiStage.IDLE) {
            _Log.w("onFeaturedAdTransitionStart() --> currentUiStage != LockScreenUiStage.IDLE");
            return;
        }

        uiStateChangeTo(LockScreenUiStage.DURING_CONTENT_SCROLL_ANIM, () -> notifyFeaturedAdTransitionStart());
    }

    private void onFeaturedAdTransitionEnd() {
        if (!checkExpectedUiStage(LockScreenUiStage.DURING_CONTENT_SCROLL_ANIM)) return;

        uiStateChangeTo(LockScreenUiStage.IDLE, () -> notifyFeaturedAdTransitionEnd());
    }

    private void onPresentationStart() {
        // Broadcast to every component; setIsBeingPresented fires this only on a false-to-true
        // flip.
        forEachComponentOfType(ILockScreenComponent.class, component -> component.onLockScreenPresentationStart());
    }

    private void onPresentationStop() {
        // Losing presentation after the exit was committed ends the instance at once for plain
        // user exits, unless the screen was shown for post-onboarding completion.
        if (currentUiStage.isAfterExitCommit()
                && launchArgs.presenceContext != LockScreenPresenceContext.POST_ONBOARDING_COMPLETION) {
            if (activeExitScope.getDismissalReason() == LockScreenDismissalReason.EXITED_BY_USER) {
                finalizeExit();
                return;
            }
        }

        // In every other case components get a stop callback followed by a non-animated reset,
        // which itself does nothing once the exit was committed.
        forEachComponentOfType(ILockScreenComponent.class, component -> component.onLockScreenPresentationStop());

        onResetInitiated(false);
    }

    private void onRenderingStart() {
        // Rendering callbacks follow the screen-on state and are independent of presentation.
        forEachComponentOfType(ILockScreenComponent.class, component -> component.onLockScreenRenderingStart());
    }

    private void onRenderingStop() {
        forEachComponentOfType(ILockScreenComponent.class, component -> component.onLockScreenRenderingStop());
    }
    /// endregion

    /// region Signal dispatchers
    private void handleCancelButtonPress(LockScreenSignal.CancelButtonPress press) {
        // Cancel, the post-interaction timeout and the tap-to-exit timeout all share this reset,
        // animated only while the screen is on.
        onResetInitiated(LockScreenAppEnv.get().ScreenState.isTurnedOn());
    }

    private void handleFeaturedAdTransitionCommitSignal(LockScreenSignal.FeaturedAdTransitionCommit signal) {
        // While the screen is off, listeners get isAnimated false.
        onFeaturedAdTransitionCommit(signal, LockScreenAppEnv.get().ScreenState.isTurnedOn());
    }

    private void handleFeaturedAdTransitionEndSignal(LockScreenSignal.FeaturedAdTransitionEnd args) {
        onFeaturedAdTransitionEnd();
    }

    private void handleFeaturedAdTransitionStartSignal(LockScreenSignal.FeaturedAdTransitionStart args) {
        onFeaturedAdTransitionStart();
    }

    private void handleImmediateUnlockInitiation(LockScreenSignal.ImmediateUnlockInitiation immediateUnlockInitiation) {
        // Immediate unlock is treated as a standard gesture that skips the pass-code prompt.
        onExitInputPerformed(UnlockInputType.STANDARD, true);
    }

    private void handleInteractionButtonPress(LockScreenSignal.InteractionButtonPress press) {
        // The interaction button starts a content-interacting exit, which can lead to the
        // tap-to-exit prompt.
        onExitInputPerformed(UnlockInputType.CONTENT_INTERACTING, false);
    }

    private void handlePassCodeAuthorizationSignal(LockScreenSignal.PassCodeAuthorization authorization) {
        onPassCodeAuthorized();
    }

    private void handlePostExitTutorialCompletion(LockScreenSignal.PostExitTutorialCompletion completion) {
        onPostExitTutorialFinished();
    }

    private void handlePostInteractingUnlockInputTimeout(LockScreenSignal.PostInteractingUnlockInputTimeout timeout) {
        onResetInitiated(LockScreenAppEnv.get().ScreenState.isTurnedOn());
    }

    private void handleTapToExitTimeout(LockScreenSignal.TapToExitTimeout timeout) {
        onResetInitiated(LockScreenAppEnv.get().ScreenState.isTurnedOn());
    }

    private void handleTapToExitInputConfirmation(LockScreenSignal.TapToExitInputConfirmation inputConfirmation) {
        onTapToExitConfirmation();
    }

    private void handleExitAnimCompletion(LockScreenSignal.ExitAnimCompletion completion) {
        onExitAnimFinished();
    }

    private void handleDeltaTimePassed(GuiUpdater guiUpdater, Double deltaTimeSecondsPassed) {
        // Render updates depend on the screen being on and presentation updates on the user being
        // present. Both can fire on one tick, render first, with the same delta seconds and frame
        // number.
        if (isBeingRendered)
            forEachComponentOfType(LockScreenGuiUpdateListener.class, component -> component.onLockScreenRenderUpdate(deltaTimeSecondsPassed, guiUpdater.getFrameUpdateNumber()));
        if (isBeingPresented)
            forEachComponentOfType(LockScreenGuiUpdateListener.class, component -> component.onLockScreenPresentationUpdate(deltaTimeSecondsPassed, guiUpdater.getFrameUpdateNumber()));
    }

    private void handleUserPresenceStateChange(UserPresenceState presenceState) {
        adaptToCurrentUserPresenceState();
    }
    /// endregion

    //region State-changing methods
    private void resetComponents(boolean animate) {
        // The exit scope is destroyed and cleared before components reset, so a later exit input
        // builds a fresh one.
        if (activeExitScope != null) {
            activeExitScope.destroySafe();
            activeExitScope = null;
        }

        forEachComponentOfType(ILockScreenComponent.class, component -> component.onLockScreenReset(animate));
    }

    @Deprecated
    public void initialize() {
        // Same reset as a cancel. With the stage IDLE and the screen on it only logs a
        // duplicate-stage warning; with the screen off it forces a full non-animated reset.
        onResetInitiated(LockScreenAppEnv.get().ScreenState.isTurnedOn());
    }

    private void handlePostExitTutorialTransition() {
        // Without an armed post-exit tutorial, the instance terminates immediately.
        if (!activeExitScope.isPostExitTutorialArmed()) {
            finalizeExit();
            return;
        }

        uiStateChangeTo(LockScreenUiStage.POST_EXIT_TUTORIAL, () -> notifyPostExitTutorialStart());
    }

    private void finalizeExit() {
        // Termination callbacks run inside the stage change, before this object is destroyed, and
        // receive the exit scope.
        uiStateChangeTo(LockScreenUiStage.INSTANCE_TERMINATION, () -> notifyInstanceTerminating());
        destroySafe();

        // Report tutorial completion when exiting a post-onboarding lock screen
        if (launchArgs.presenceContext == LockScreenPresenceContext.POST_ONBOARDING_COMPLETION
                && launchArgs.tutorialCallbacks != null) {
            // Posted to the UI handler rather than called inline, so the callback runs after this
            // call has returned.
            LockScreenAppEnv.get().UiHandler.post(launchArgs.tutorialCallbacks::onLockScreenTutorialCompleted);
        }
    }

    private void notifyInstanceTerminating() {
        // All components get the pre-termination call before any of them is terminated
        forEachComponentOfType(ILockScreenComponent.class, component -> dispatchPreInstanceTermination(component));

        forEachComponentOfType(ILockScreenComponent.class, component -> dispatchInstanceTermination(component));
    }

    private void handleExitAnimTransition() {
        // Components receive onLockScreenExitCommit as the stage enters PRE_EXIT_ANIM.
        uiStateChangeTo(LockScreenUiStage.PRE_EXIT_ANIM, () -> notifyPreExitAnimStart());
        // The duration is locked only after exit-commit listeners have run and is read afterwards.
        // A null final duration skips DURING_EXIT_ANIM and goes straight to the post-exit tutorial
        // step.
        activeExitScope.lockExitAnimDuration();

        if (activeExitScope.getFinalExitAnimDuration() == null) {
            handlePostExitTutorialTransition();
        } else {
            uiStateChangeTo(LockScreenUiStage.DURING_EXIT_ANIM, () -> notifyExitAnimStart());
        }
    }

    private void handlePassCodePromptTransition(boolean skip) {
        // The prompt is skipped on request or when the instance config has no pass-code
        // protection. Otherwise the chain waits in PASS_CODE_PROMPT for an authorization signal.
        if (skip || !launchArgs.instanceConfig.hasPassCodeProtection()) {
            handleTapToExitTransition();
        } else
            uiStateChangeTo(LockScreenUiStage.PASS_CODE_PROMPT, () -> notifyPassCodePrompt());
    }

    private void handleTapToExitTransition() {
        // Tap-to-exit applies only to content-interacting exits; other inputs go straight to the
        // exit animation.
        if (activeExitScope.getUnlockInputType() != UnlockInputType.CONTENT_INTERACTING) {
            handleExitAnimTransition();
            return;
        }
        // Even then, the prompt is shown only if the confirmation tap config covers all content
        // types or the ad captured in the scope needs a view tap to interact.
        if (!launchArgs.instanceConfig.getInteractionConfirmationTapConfig().shouldEmployForAllContentTypes()
                && !activeExitScope.getFeaturedAd().requiresViewTapToInteract()) {
            handleExitAnimTransition();
            return;
        }
        uiStateChangeTo(LockScreenUiStage.TAP_TO_EXIT_PROMPT, () -> notifyTapToExitPrompt());
    }

    /**
     * The one-argument form receives the stage or state being left; the parameterless adapters
     * below discard it.
     */
    private interface ValueChangeHandler<T> {
        void invoke(T oldValue);
    }
    private interface ValueChangeHandler_Paramless {
        void invoke();
    }
    private void uiStateChangeTo(LockScreenUiStage newStage, ValueChangeHandler_Paramless onChangeHandler) {
        uiStageChangeTo(newStage, oldStage -> onChangeHandler.invoke());
    }

    private void firstUnlockTutorialStateChangeTo(FirstUnlockTutorialState newState, ValueChangeHandler_Paramless onChangeHandler) {
        firstUnlockTutorialStateChangeTo(newState, oldState -> onChangeHandler.invoke());
    }

    /**
     * The order of steps: the stage field changes first, then a tap-to-exit end callback when
     * leaving that prompt, then the stage-commit broadcast, then the caller's handler. Chained
     * transitions in this class call it one after another, never from inside a handler.
     */
    private void uiStageChangeTo(LockScreenUiStage newStage, ValueChangeHandler<LockScreenUiStage> onChangeHandler) {
        _assertNotHandlingUiStageChange();
        if (currentUiStage == newStage) {
            _Log.w("uiStateChangeTo(...) --> UI stage already set to '" + newStage.name() + "'; ignoring...");
            return;
        }
        isHandlingUiStageChange = true;
        _Log.i("UI stage transition (from '" + EnumOps.tryGetName(currentUiStage, "null") + "') to '" + newStage.name() + "'.");

        LockScreenUiStage oldStage = currentUiStage;
        currentUiStage = newStage;

        if (oldStage == LockScreenUiStage.TAP_TO_EXIT_PROMPT) {
            // The flag is the negation of newStage.isAfterExitCommit(), so components learn
            // whether the prompt ended in a stage before exit commit.
            forEachComponentOfType(ILockScreenComponent.class, component -> component.onLockScreenTapToExitEnd(!newStage.isAfterExitCommit()));
        }
        forEachComponentOfType(ILockScreenComponent.class, component -> component.onLockScreenUiStageChangeCommit(newStage, true));
        onChangeHandler.invoke(oldStage);
        isHandlingUiStageChange = false;
    }

    /**
     * Same pattern as uiStageChangeTo but with its own guard flag, so a tutorial change may run
     * during a UI stage change and the reverse.
     */
    private void firstUnlockTutorialStateChangeTo(FirstUnlockTutorialState newState, ValueChangeHandler<FirstUnlockTutorialState> onChangeHandler) {
        _assertNotHandlingFirstUnlockTutorialStateChange();
        if (currentFirstUnlockTutorialState == newState) {
            _Log.w("firstUnlockTutorialStateChangeTo(...) --> First unlock tutorial state already set to '" + newState.name() + "'; ignoring...");
            return;
        }
        isHandlingFirstUnlockTutorialStateChange = true;
        _Log.i("First unlock tutorial transition (from '" + EnumOps.tryGetName(currentFirstUnlockTutorialState, "null") + "') to '" + newState.name() + "'.");

        FirstUnlockTutorialState oldState = currentFirstUnlockTutorialState;
        currentFirstUnlockTutorialState = newState;

        forEachComponentOfType(ILockScreenComponent.class, component -> component.onLockScreenFirstUnlockTutorialStateChangeCommit(newState));

        onChangeHandler.invoke(oldState);
        isHandlingFirstUnlockTutorialStateChange = false;
    }

    private void notifyAdPackageUnassigned(LockScreenAdPackageListener component) {
        // Reads the field, so it must run before onAdPackageAssignmentChange overwrites it.
        component.onAdPackageUnassigned(assignedAdPackage);
    }

    private void notifyPreExitAnimStart() {
        forEachComponentOfType(ILockScreenComponent.class, component -> dispatchExitCommit(component));
    }

    private void notifyExitAnimStart() {
        forEachComponentOfType(ILockScreenComponent.class, component -> dispatchExitAnimStart(component));
    }

    private void notifyPostExitTutorialStart() {
        forEachComponentOfType(ILockScreenComponent.class, component -> component.onLockScreenPostExitTutorialStart());
    }

    private void notifyFeaturedAdTransitionStart() {
        forEachComponentOfType(LockScreenFeaturedAdListener.class, component -> component.onLockScreenFeaturedAdTransitionStart());
    }

    private void notifyFeaturedAdTransitionEnd() {
        forEachComponentOfType(LockScreenFeaturedAdListener.class, component -> component.onLockScreenFeaturedAdTransitionEnd());
    }

    private void notifyPassCodePrompt() {
        forEachComponentOfType(ILockScreenComponent.class, component -> dispatchPassCodePromptStart(component));
    }

    private void notifyTapToExitPrompt() {
        // The UI host tracker is handed the exit scope to block reappearances within it, before
        // components show the prompt.
        LockScreenUIHostTracker.blockReappearancesWithinScope(activeExitScope);
        forEachComponentOfType(ILockScreenComponent.class, component -> dispatchTapToExitStart(component));
    }

    private void dispatchInstanceTermination(ILockScreenComponent component) {
        component.onLockScreenInstanceTermination(activeExitScope);
    }

    private void dispatchPreInstanceTermination(ILockScreenComponent component) {
        component.onLockScreenPreInstanceTermination(activeExitScope);
    }

    private void dispatchExitCommit(ILockScreenComponent component) {
        component.onLockScreenExitCommit(activeExitScope);
    }

    private void dispatchExitAnimStart(ILockScreenComponent component) {
        // Only the locked duration is passed; handleExitAnimTransition enters DURING_EXIT_ANIM
        // only when that duration is non-null.
        component.onLockScreenExitAnimStart(activeExitScope.getFinalExitAnimDuration());
    }

    private void dispatchPassCodePromptStart(ILockScreenComponent component) {
        component.onLockScreenPassCodePromptStart(activeExitScope);
    }

    private void dispatchTapToExitStart(ILockScreenComponent component) {
        component.onLockScreenTapToExitStart(activeExitScope);
    }

    private <T> void forEachComponentOfType(Class<T> type, Action1<T> consumer) {
        // Visits whatever the component manager returns for the type, in the order it returns
        // them.
        for (T component : lsCore.getComponentsOfType(type)) {
            consumer.invoke(component);
        }
    }

    private void setIsBeingPresented(boolean newValue) {
        // Comparing the boxed field lets the first call, made while the field is still null, count
        // as a change.
        if (ObjectOps.genericEquals(isBeingPresented, newValue)) return;

        Boolean oldVal = this.isBeingPresented;
        this.isBeingPresented = newValue;

        // Only a real flip fires callbacks: false to true starts, true to false stops, and null to
        // either value fires neither.
        if (ObjectOps.genericEquals(oldVal, false)) {
            onPresentationStart();
        } else if (ObjectOps.genericEquals(oldVal, true)) {
            onPresentationStop();
        }
    }

    private void setIsBeingRendered(boolean newValue) {
        if (ObjectOps.genericEquals(isBeingRendered, newValue)) return;

        Boolean oldVal = this.isBeingRendered;
        this.isBeingRendered = newValue;

        if (ObjectOps.genericEquals(oldVal, false)) {
            onRenderingStart();
        } else if (ObjectOps.genericEquals(oldVal, true)) {
            onRenderingStop();
        }
    }
    //endregion

    //region Presence state tracking
    private void adaptToCurrentUserPresenceState() {
        // The order makes the callbacks nest. On becoming present or behind the keyguard,
        // rendering is refreshed before presentation, so rendering start precedes presentation
        // start; on becoming absent, presentation stops before rendering.
        switch (LockScreenAppEnv.get().UserPresenceStateTracker.get()) {
            case BEHIND_KEYGUARD:
            case PRESENT: {
                refreshRenderingState();
                refreshPresentationState();
            } break;
            case ABSENT: {
                refreshPresentationState();
                refreshRenderingState();
            } break;
        }
    }

    private void refreshPresentationState() {
        // Behind the keyguard counts as not presented, so only PRESENT turns presentation on.
        setIsBeingPresented(LockScreenAppEnv.get().UserPresenceStateTracker.get() == UserPresenceState.PRESENT);
    }

    private void refreshRenderingState() {
        setIsBeingRendered(LockScreenAppEnv.get().ScreenState.isTurnedOn());
    }
    //endregion

    //region State checking methods
    private boolean checkExpectedUiStage(LockScreenUiStage... stages) {
        // Returns true without logging on a match. A mismatch logs a warning naming the caller and
        // returns false, so handlers drop the signal instead of throwing.
        if (ArrayOps.contains(currentUiStage, stages)) return true;

        // Log the calling method's name, falling back to the raw stack trace element string
        String callerMethodName;
        try {
            // The stack helper is called with depth 4; if reading the method name throws, the
            // element's full string is logged instead.
            callerMethodName = MethodOps.getCallingStackTraceElement(4).getMethodName();
        } catch (RuntimeException ex) {
            callerMethodName = MethodOps.getCallingStackTraceElementString(4);
        }
        _Log.w(callerMethodName + " --> currentUiStage != ("
                + ArrayOps.elementsToStringSeparatedBy(" | ", stages, LockScreenUiStage::name) + ")");
        return false;
    }

    /**
     * Throws when the stage matches none of the given stages, so an empty array always throws.
     */
    private void _assertCurrentStateIsAny(LockScreenUiStage... stages) {
        for (LockScreenUiStage state : stages) {
            if (state == currentUiStage) return;
        }

        throw new AssertionFailureException("Current state is not any of: "
                + ArrayOps.elementsToStringSeparatedBy(", ", stages, LockScreenUiStage::name));
    }
    /**
     * The inverse check: it throws on the first given stage that matches and passes for an empty
     * array.
     */
    private void _assertCurrentStateIsNot(LockScreenUiStage... stages) {
        for (LockScreenUiStage state : stages) {
            if (state == currentUiStage)
                throw new AssertionFailureException("Current state is any of: "
                        + ArrayOps.elementsToStringSeparatedBy(", ", stages, LockScreenUiStage::name));
        }
    }

    private void _assertNotHandlingFirstUnlockTutorialStateChange() {
        if (isHandlingFirstUnlockTutorialStateChange)
            throw new AssertionFailureException("!isHandlingFirstUnlockTutorialStateChange");
    }

    private void _assertNotHandlingUiStageChange() {
        if (isHandlingUiStageChange)
            throw new AssertionFailureException("!isHandlingStageChange");
    }
    //endregion

    //region Getters
    public FirstUnlockTutorialState getCurrentFirstUnlockTutorialState() {
        return currentFirstUnlockTutorialState;
    }

    /**
     * Components reading this inside a stage-commit callback already see the new stage.
     */
    public LockScreenUiStage getCurrentUiStage() {
        return currentUiStage;
    }

    public IAdBase getFeaturedAd() {
        return featuredAd;
    }

    /**
     * Returns the flag last assigned by refreshPresentationState.
     */
    public boolean isBeingPresented() {
        return isBeingPresented;
    }

    /**
     * Returns the flag last assigned by refreshRenderingState from the screen-on state.
     */
    public boolean isBeingRendered() {
        return isBeingRendered;
    }
    //endregion
}
