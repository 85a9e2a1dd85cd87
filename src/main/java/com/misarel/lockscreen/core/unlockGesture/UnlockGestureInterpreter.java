/*
 * Turns the user's unlock touches on one lock-screen overlay into completed or cancelled unlock
 * results. A static init hook creates one interpreter per created overlay, and the constructor
 * picks a gesture system from the overlay's unlock input config, mounts its layout and canvas
 * drawing, then announces itself through InstanceCreated. Each touch moves from onGestureStart
 * through onGestureUpdate to one termination. At each step the interpreter tells the gesture
 * system, publishes an UnlockGestureInput signal on the overlay's CommonEventBus and fires the
 * matching deprecated instance event. Layout visibility follows the lock screen's UI stage and
 * first-unlock tutorial state.
 */
package com.misarel.lockscreen.core.unlockGesture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.api.UnlockInputConfig;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.lockscreen.core.instance.FirstUnlockTutorialState;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenGestureInterpreterComponent;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.lockscreen.core.instance.UnlockInputType;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxDrawer;
import com.misarel.mx.java.LogChannel;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;

/**
 * The central interpreter which processes gestures performed by the user looking to unlock the lock screen, and outputs the results.<br>Output of results is done through the {@link LockScreenOverlay#CommonEventBus}, for external components<br>(within same {@link LockScreenOverlay}) to attach to.<br>One instance is created per {@link LockScreenOverlay}'s instance.
 */
public final class UnlockGestureInterpreter extends LockScreenGestureInterpreterComponent implements LockScreenGuiUpdateListener
{
	// #region Constants and log channel
	
	private static final boolean LOG_GESTURE_PANEL_TOUCHED_EVENT_INVOCATION_TIMINGS = true;
	
	/**
	 * Used for the component logger and for the started, cancelled and performed events. The
	 * progress event turns its logger off.
	 */
	@SuppressWarnings("deprecation")
	private static final LogChannel COMMON_LOG_CHANNEL = SdkLogChannel.LOCK_SCREEN_USER_INPUT;
	
	// #endregion
	
	// #region Events
	
	private static final ActionEvent1<UnlockGestureInterpreter> onInstanceCreatedEvent = new ActionEvent1<>();
	/**
	 * Fired as the constructor's last step, after the gesture system is chosen, mounted and reset,
	 * so subscribers get a fully set-up interpreter.
	 */
	public static final IActionEvent1<UnlockGestureInterpreter>				InstanceCreated			= onInstanceCreatedEvent.setStaticNamespace(UnlockGestureInterpreter.class)
	                                                                                                            .setDisplayName("InstanceCreated");
	
	/**
	 * In the start and termination paths, each deprecated event fires after the matching
	 * CommonEventBus signal, so bus subscribers always run first.
	 */
	private final @Deprecated ActionEvent                         onGestureStartedEvent;
	public @Deprecated final  IActionEvent                        GestureStarted;
	private final @Deprecated ActionEvent1<TouchDragInfo>         onGestureProgressChangedEvent;
	public @Deprecated final  IActionEvent1<TouchDragInfo>        GestureProgressChanged;
	private final @Deprecated ActionEvent1<TouchDragInfo>         onGestureCancelledEvent;
	public @Deprecated final  IActionEvent1<TouchDragInfo>        GestureCancelled;
	private final @Deprecated ActionEvent1<TouchDragInfo>         onGesturePerformedEvent;
	public @Deprecated final  IActionEvent1<TouchDragInfo>        GesturePerformed;
	
	// #endregion
	
	// #region Public-facing API reference fields
	
	public final LockScreenOverlay AssociatedOverlay;
	
	// #endregion
	
	// #region Behavioural state fields
	
	private UnlockGestureSystemBase<?> unlockGestureSystem;
	/**
	 * Latest drag info, set on start and on each update and cleared on termination. A reset passes
	 * it on so an interrupted touch is cancelled with its last known position.
	 */
	private TouchDragInfo              lastOngoingGestureInfo;
	
	/**
	 * Renders through the gesture system's onDraw at FxPanel depth -25, and is invalidated
	 * whenever the system asks for a redraw.
	 */
	private final CanvasFxDrawer canvasFxDrawer;
	
	private boolean isInterpretingGestureFromCommonEventBusSignals;
	private boolean isInvokingOnGesturePaneTouchEvent;
	/**
	 * True from onGestureStart until the first termination. It makes handleTouchTermination run
	 * only once per touch, so a later abort or cleanup call does nothing.
	 */
	private boolean isTouchInProgress;
	
	// #endregion
	
	// #region Construction
	
	@SuppressWarnings({"unchecked", "ConstantConditions", "EnhancedSwitchMigration"})
	private UnlockGestureInterpreter(LockScreenOverlay lsOverlay)
	{
		super(lsOverlay);
		
		_Log.setCustomChannel(COMMON_LOG_CHANNEL);
		
		onGestureStartedEvent = makeActionEventComponent("GestureStarted");
		GestureStarted = onGestureStartedEvent.setLoggerChannel(COMMON_LOG_CHANNEL);
		
		// This event fires on every touch update, so its logger is disabled while the other three
		// log to COMMON_LOG_CHANNEL.
		onGestureProgressChangedEvent = makeActionEvent1Component("GestureProgressChanged");
		GestureProgressChanged = onGestureProgressChangedEvent.disableLogger();
		
		onGestureCancelledEvent = makeActionEvent1Component("GestureCancelled");
		GestureCancelled = onGestureCancelledEvent.setLoggerChannel(COMMON_LOG_CHANNEL);
		
		onGesturePerformedEvent = makeActionEvent1Component("GesturePerformed");
		GesturePerformed = onGesturePerformedEvent.setLoggerChannel(COMMON_LOG_CHANNEL);
		
		AssociatedOverlay = lsOverlay;
		
		final Context                          application = LockScreenAppEnv.getApplication();
		
		// Chooses the gesture system from the config's runtime class. A config that is neither
		// AnyDirectionSwipe nor Slider ends construction at throwIfNone, so every later line can
		// rely on unlockGestureSystem being set.
		ObjectOps.switchOnClass(lsOverlay.getConfig().getUnlockInputConfig())
		         .handleCase(UnlockInputConfig.AnyDirectionSwipe.class, config -> createAnyDirectionSwipeSystem(application, config))
		         .handleCase(UnlockInputConfig.Slider.class, config -> createSliderSystem(application, config))
		         .throwIfNone();
		
		// Only systems that declared a layout resource have a root view. It is added to fill the
		// overlay's auxiliary container.
		if (unlockGestureSystem.hasLayout()) ((ViewGroup) lsOverlay.findViewById(R.id.unlockGestureAuxLayoutDest)).addView(unlockGestureSystem.getLayoutRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The drawer must be created after the system exists, because it binds to that system's
		// onDraw.
		canvasFxDrawer = CanvasFxDrawer.newFromDrawHandler(unlockGestureSystem::onDraw);
		lsOverlay.FxPanel.addAtDepth(canvasFxDrawer, -25);
		// Lets the system's promptRedraw invalidate this drawer. Before this line the system has
		// no redraw callback.
		unlockGestureSystem.setOnRedrawPromptCallback(canvasFxDrawer::invalidate);
		
		// Scoped to this instance, and answered by delegating to the gesture system.
		getParentLockScreen().getEventBus().addScopedCallback(this, LockScreenSignal.ContentObstructingWidgetQuery.class, this::answerContentObstructingQuery);
		
		// Runs the lock-screen reset handling before the instance is announced. No touch is in
		// progress yet, so it signals no termination.
		onLockScreenReset();
		
		onInstanceCreatedEvent.invoke(this);
	}
	
	private void createAnyDirectionSwipeSystem(final Context appContext, UnlockInputConfig.AnyDirectionSwipe fullScreenConfig)
	{
		unlockGestureSystem = new AnyDirectionSwipeUnlockGestureSystem(appContext, fullScreenConfig);
	}
	
	private void createSliderSystem(final Context appContext, UnlockInputConfig.Slider horSliderConfig)
	{
		unlockGestureSystem = new SliderUnlockGestureSystem(appContext, horSliderConfig);
	}
	
	/**
	 * The layout shows only in IDLE or UNLOCK_INPUT_PAST_THRESHOLD while the tutorial is not
	 * ACTIVE. For example, IDLE with an ACTIVE tutorial gives false. isGestureEnabled reuses this
	 * result, so a hidden layout also turns off gesture input.
	 */
	private boolean evaluateLayoutVisibility()
	{
		switch (getParentLockScreen().getCurrentUiStage())
		{
			case IDLE:
			case UNLOCK_INPUT_PAST_THRESHOLD:
				return getParentLockScreen().getCurrentFirstUnlockTutorialState() != FirstUnlockTutorialState.ACTIVE;
			default:
				return false;
		}
	}
	
	// #endregion
	
	// #region Event and callback implementations
	
	private void answerContentObstructingQuery(LockScreenSignal.ContentObstructingWidgetQuery query)
	{
		// The base system's implementation does nothing, so a system that does not override it
		// gives no top or bottom widget.
		unlockGestureSystem.queryContentObstructingWidgets(query::respondWithScreenTopWidget, query::respondWithScreenBottomWidget);
	}
	
	/**
	 * The single end path for a touch. State is cleared first; then the gesture counts as
	 * performed only if it was not aborted, its last touch is still a valid ongoing position and
	 * the system says it is past the unlocking threshold. Anything else is cancelled. Aborts pass
	 * null info, which reaches onGestureCancelled and the CANCELLED signal as null.
	 */
	private void handleTouchTermination(boolean wasAborted, TouchDragInfo ongoingGestureInfo)
	{
		if (!isTouchInProgress) return;
		
		isTouchInProgress = false;
		lastOngoingGestureInfo = null;
		isInterpretingGestureFromCommonEventBusSignals = false;
		
		// wasAborted is tested first, so the null info passed by aborts is never dereferenced
		// here.
		if (!wasAborted && unlockGestureSystem.isValidOngoingTouchPos(ongoingGestureInfo.getLastTouch().getRawPos()) && unlockGestureSystem.isPastUnlockingThreshold(ongoingGestureInfo))
		{
			// Perform behaviors of external base unlock handler.
			unlockGestureSystem.onGesturePerformed(ongoingGestureInfo);
			// Notify others of the gesture performed event.
			AssociatedOverlay.CommonEventBus.invokeImplicit(new LockScreenSignal.UnlockGestureInput(UnlockInputType.STANDARD, ongoingGestureInfo, true, LockScreenSignal.UnlockGestureInput.Stage.COMPLETED));
			onGesturePerformedEvent.invoke(ongoingGestureInfo);
		} else
		{
			// Perform behaviors of external base unlock handler.
			unlockGestureSystem.onGestureCancelled(ongoingGestureInfo);
			// Notify others of the gesture cancelled event.
			AssociatedOverlay.CommonEventBus.invokeImplicit(new LockScreenSignal.UnlockGestureInput(UnlockInputType.STANDARD, ongoingGestureInfo, false, LockScreenSignal.UnlockGestureInput.Stage.CANCELLED));
			onGestureCancelledEvent.invoke(ongoingGestureInfo);
		}
	}
	
	// #endregion
	
	// #region Event bus subscription methods
	
	@InvokeOnInit.Late @SuppressWarnings("unused")
	private static void onInit()
	{
		// Registers creation of one interpreter for each overlay that is created. The instance is
		// not stored here.
		LockScreenOverlay.Created.addCallback((LockScreenOverlay lsOverlay) -> new UnlockGestureInterpreter(lsOverlay));
	}
	
	// #endregion
	
	// #region Private helper methods
	
	private void setLayoutVisibility(boolean option, boolean animate)
	{
		if (option) unlockGestureSystem.showLayout(animate);
		else unlockGestureSystem.hideLayout(animate);
	}
	
	/**
	 * With animate true the layout fades by retargeting the system's alpha animator; otherwise it
	 * jumps straight to the new value.
	 */
	private void updateLayoutVisibility(boolean animate) { setLayoutVisibility(evaluateLayoutVisibility(), animate); }
	
	// #endregion
	
	// #region Public-facing API
	
	@Override
	public String getGestureLabel() { return unlockGestureSystem.getGestureDebugLabel(); }
	
	@Override
	public int getGesturePriorityLevel() { return unlockGestureSystem.getUnifiedGesturePanePriority(); }
	
	/**
	 * The cast is unchecked, so a wrong T shows up only as a ClassCastException at the caller's
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T extends UnlockGestureSystemBase> T getGestureSystem() { return (T) unlockGestureSystem; }
	
	public Class<? extends UnlockGestureSystemBase> getGestureSystemClass() { return unlockGestureSystem.getClass(); }
	
	@Override
	public boolean isGestureEnabled() { return evaluateLayoutVisibility(); }
	
	@Override
	public boolean disqualifiesRemainingGesturesIfHasHighestPriority() { return true; }
	
	/**
	 * The end of a touch is valid under the same rule as its progress: the last raw position must
	 * pass isValidOngoingTouchPos.
	 */
	@Override
	protected boolean isValidGestureTouchInputEnd(final View eventView, final TouchDragInfo touchDragInfo) { return isValidGestureTouchInputProgress(eventView, touchDragInfo); }
	
	@Override
	protected boolean isValidGestureTouchInputProgress(final View eventView, final TouchDragInfo touchDragInfo) { return unlockGestureSystem.isValidOngoingTouchPos(touchDragInfo.getLastTouch().getRawPos()); }
	
	/**
	 * Starting uses the system's separate initial-position rule, which may be narrower than the
	 * ongoing one.
	 */
	@Override
	protected boolean isValidGestureTouchInputStart(final View eventView, final TouchInfo touchInfo) { return unlockGestureSystem.isValidInitialTouchPos(touchInfo.getRawPos()); }
	
	@Override
	public void onGestureAborted(final View eventView)
	{
		// Treated as aborted, so it can only cancel and never complete the unlock.
		handleTouchTermination(true, null);
	}
	
	@Override
	public void onGestureCompleted(final View eventView, TouchDragInfo touchDragInfo)
	{
		// The only termination that can succeed; it still needs the position and threshold checks
		// in handleTouchTermination.
		handleTouchTermination(false, touchDragInfo);
	}
	
	@Override
	public void onGestureDisqualified(final View eventView)
	{
		handleTouchTermination(true, null);
	}
	
	@Override
	public void onGestureStart(final View eventView, final TouchInfo touchInfo, final boolean isAmbiguous)
	{
		// The first touch is wrapped as drag info with a single point. The threshold in the
		// INITIATING signal is judged on that one point.
		TouchDragInfo eventInfo = lastOngoingGestureInfo = TouchDragInfo.fromSingle(touchInfo);
		
		isTouchInProgress = true;
		
		AssociatedOverlay.CommonEventBus.invokeImplicit(new LockScreenSignal.UnlockGestureInput(UnlockInputType.STANDARD,
		                                                                      eventInfo,
		                                                                      unlockGestureSystem.isPastUnlockingThreshold(eventInfo),
		                                                                      LockScreenSignal.UnlockGestureInput.Stage.INITIATING));
		onGestureStartedEvent.invoke();
		
		// The system hears about the start last, after the bus signal and the deprecated event.
		unlockGestureSystem.onGestureStarted(lastOngoingGestureInfo);
	}
	
	@Override
	public void onGestureUpdate(final View eventView, final TouchDragInfo touchDragInfo, final boolean isAmbiguous)
	{
		// On update, the system is updated first. The IN_PROGRESS signal and progress event follow
		// with the same info and its threshold result.
		lastOngoingGestureInfo = touchDragInfo;
		unlockGestureSystem.onGestureUpdated(touchDragInfo);
		
		AssociatedOverlay.CommonEventBus.invokeImplicit(new LockScreenSignal.UnlockGestureInput(UnlockInputType.STANDARD,
		                                                                      lastOngoingGestureInfo,
		                                                                      unlockGestureSystem.isPastUnlockingThreshold(lastOngoingGestureInfo),
		                                                                      LockScreenSignal.UnlockGestureInput.Stage.IN_PROGRESS));
		onGestureProgressChangedEvent.invoke(lastOngoingGestureInfo);
	}
	
	@Override
	public void onLockScreenExitCommit(LockScreenExitScope exitScope)
	{
		// Null means the system declares no exit animation, and the exit scope is left untouched.
		if (unlockGestureSystem.getPostUnlockAnimationDuration() == null) return;
		exitScope.declareExitAnimDurationInSeconds(unlockGestureSystem.getPostUnlockAnimationDuration());
	}
	
	@Override
	public void onLockScreenFirstUnlockTutorialStateChangeCommit(FirstUnlockTutorialState newState)
	{
		updateLayoutVisibility(true);
	}
	
	@Override
	public void onLockScreenPresentationUpdate(final double dt)
	{
		// The base implementation advances the layout alpha animator, so fades move only as these
		// updates arrive.
		unlockGestureSystem.onGuiUpdateCallback(dt);
	}
	
	@Override
	public void onLockScreenReset(boolean animate)
	{
		// After resetting the system and its visibility, any touch still in progress ends as
		// aborted, which yields a CANCELLED signal carrying its last drag info.
		unlockGestureSystem.onReset();
		updateLayoutVisibility(animate);
		handleTouchTermination(true, lastOngoingGestureInfo);
	}
	
	@Override
	public void onLockScreenUiStageChangeCommit(LockScreenUiStage newUiStage, boolean animate)
	{
		// Visibility changes are animated unless the new stage is DURING_CONTENT_SCROLL_ANIM and
		// the scroll mode is not EDGE_SWIPE. In that case the layout snaps without a fade.
		updateLayoutVisibility(newUiStage != LockScreenUiStage.DURING_CONTENT_SCROLL_ANIM || AssociatedOverlay.isConfiguredContentScrollMode(LockScreenConfiguration.ScrollMode.EDGE_SWIPE));
	}
	
	@Override
	public void onPostGestureCleanup(final boolean wasAborted)
	{
		// wasAborted is not consulted. After onGestureCompleted has already ended the touch, the
		// isTouchInProgress guard makes this call do nothing.
		handleTouchTermination(true, null);
	}
	
	// #endregion
}
