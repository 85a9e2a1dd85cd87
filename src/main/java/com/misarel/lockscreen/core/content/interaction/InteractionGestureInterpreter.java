/*
 * Abstract base that turns gesture callbacks on an associated widget into interaction state,
 * background-dimming requests and unlock signals for the lock screen overlay. Each gesture
 * callback is mapped to a MotionEvent action id and routed through onAssociatedWidgetTouch. That
 * method updates the State property, adds or removes this object as a dimming advocate, and posts
 * LockScreenSignal.UnlockGestureInput on the overlay's CommonEventBus.
 * onLockScreenPresentationUpdate then advances the release animation and the drag and activation
 * timers by the frame delta, while onLockScreenReset returns everything to IDLE. Subclasses decide
 * the thresholds through the abstract isPast methods.
 */
package com.misarel.lockscreen.core.content.interaction;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.lockscreen.core.instance.LockScreenGestureInterpreterComponent;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.instance.UnlockInputType;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.UnexpectedScenarioException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import javax.vecmath.Vector2f;

public
abstract
class InteractionGestureInterpreter extends LockScreenGestureInterpreterComponent
	implements LockScreenGuiUpdateListener, LockScreenFeaturedAdListener
{

//region Constants
public static final float RELEASE_RESET_DURATION = 1.f / 12.f;
//endregion

//region Events
private static final ActionEvent1<InteractionGestureInterpreter> onInstanceCreated = new ActionEvent1<>();
/**
 * Public face of onInstanceCreated; the constructor fires it once per instance, after the base
 * fields are assigned.
 */
public static final IActionEvent1<InteractionGestureInterpreter> InstanceCreated =
	onInstanceCreated.setStaticNamespace(InteractionGestureInterpreter.class).setDisplayName("InstanceCreated");
//endregion

//region Variables
public final LockScreenAdLayoutEnvironment AdLayoutEnv;
public final LockScreenOverlay Overlay;
/**
 * Read-only view of state for listeners; only this class writes the value, through the private
 * field.
 */
public final IChangeNotifyingReadableProperty<InteractionGestureState> State;

private final ChangeNotifyingProperty<InteractionGestureState> state;
/**
 * Set when the touch goes above the widget's top edge during the current gesture and cleared on
 * DOWN; while it stays false, a rejected release also posts
 * InteractionGestureInitAreaTappedSignal.
 */
private boolean hasExceededTapThresholdInLastGestureAttempt;
/**
 * Whether the previous touch was past the dimming threshold; the new result is compared against it
 * to detect the crossings that start the two drag timers.
 */
private boolean hasPassedDragThresholdOnPrevTouch;
/**
 * Most recent gesture, kept so abort and disqualify callbacks can replay it as a CANCEL and so the
 * position accessors can answer; reset does not clear it.
 */
private TouchDragInfo lastOngoingGestureInfo;
/**
 * Seconds into the release animation, advanced only while RELEASING and clamped to
 * RELEASE_RESET_DURATION (1/12 s); getCurrentReleaseAnimPlaybackPos01 divides by that duration, so
 * 0.05 s reads as 0.6.
 */
private double tReleaseAnimPlayback;
/**
 * This and the next two timers are null while not running, start at 0 on their trigger, grow by
 * frameDelta on each update, and return to null on reset.
 */
private Double tSincePassedDragThreshold;
private Double tSinceExitedDragThreshold;
private Double tSinceActivation;
//endregion

//region Constructor
protected
InteractionGestureInterpreter(LockScreenAdLayoutEnvironment lsAdLayoutEnv)
{
	super(lsAdLayoutEnv.getLockScreenOverlay());

	_Log.setPolicy(LogPolicy.WARNINGS_AND_ERRORS_ONLY);

	AdLayoutEnv = lsAdLayoutEnv;
	Overlay = lsAdLayoutEnv.getLockScreenOverlay();
	this.state = new ChangeNotifyingProperty<InteractionGestureState>(InteractionGestureState.IDLE);
	this.State = this.state.setParent(Overlay.RootViewScope).setDisplayName("State");
	// Fired last so listeners see AdLayoutEnv, Overlay and State already set; a subclass's own
	// fields are not yet initialized here, because its constructor body runs after this one.
	onInstanceCreated.invoke(this);
}
//endregion

//region Methods
/**
 * @param eventActionId
 *   event action id. + 0:{@link MotionEvent#ACTION_DOWN}  + 1:{@link MotionEvent#ACTION_UP}  + 2:{@link MotionEvent#ACTION_MOVE}  + 3:{@link MotionEvent#ACTION_CANCEL}
 */
private
boolean onAssociatedWidgetTouch(View view, TouchDragInfo gestureInfo, int eventActionId)
{
	// Each guard returns false and leaves all state untouched: after disposal starts, when the app
	// preference disables widget interaction, or when no content is active.
	if (hasDisposalStarted())
	{ return false; }

	if (!LockScreenAppEnv.get().LockScreenAppPrefs.AreWidgetsInteractable.get())
	{ return false; }

	if (AdLayoutEnv.getActiveContent() == null)
	{ return false; }

	// Defaults to the previous touch's value, so actions that don't reassign it, such as UP, cause
	// no timer transition below.
	boolean wasDraggingStarted = hasPassedDragThresholdOnPrevTouch;

	switch (eventActionId)
	{
		// DOWN has no break and falls into MOVE, so the first touch is handled like a move but
		// reported with Stage INITIATING.
		case MotionEvent.ACTION_DOWN:
		{
			hasExceededTapThresholdInLastGestureAttempt = false;
			wasDraggingStarted = false;
			this.lastOngoingGestureInfo = gestureInfo;
		}

		case MotionEvent.ACTION_MOVE:
		{
			this.lastOngoingGestureInfo = gestureInfo;
			var currentTouchPosY = gestureInfo.getLastTouch().getRawPosY();
			var associatedWidgetPos = ViewOps.getPositionOnScreenOf(view);
			// A raw Y above the widget's screen top means the finger left the widget upward, e.g.
			// top at 1500 and touch at 1480, so the release is no longer treated as a tap.
			if (currentTouchPosY < associatedWidgetPos.getY())
			{ hasExceededTapThresholdInLastGestureAttempt = true; }
			boolean passedBGImageDimmingThreshold = isPastBackgroundImageDimmingThreshold(this.lastOngoingGestureInfo);
			if (passedBGImageDimmingThreshold)
			{ Overlay.BackgroundImageDimming.addAdvocate(this); }
			else
			{ Overlay.BackgroundImageDimming.removeAdvocate(this); }
			// Any DOWN or MOVE sets DRAGGING, even one below the dimming threshold.
			this.state.set(InteractionGestureState.DRAGGING);
			Overlay.CommonEventBus.invokeImplicit(new LockScreenSignal.UnlockGestureInput(
				UnlockInputType.CONTENT_INTERACTING,
				this.lastOngoingGestureInfo,
				isPastActivationThreshold(this.lastOngoingGestureInfo),
				(eventActionId == MotionEvent.ACTION_DOWN) ? LockScreenSignal.UnlockGestureInput.Stage.INITIATING : LockScreenSignal.UnlockGestureInput.Stage.IN_PROGRESS
			));
			// The dimming threshold doubles as the drag threshold that drives the timers.
			wasDraggingStarted = passedBGImageDimmingThreshold;
			break;
		}

		case MotionEvent.ACTION_UP:
		{
			this.lastOngoingGestureInfo = gestureInfo;
			Overlay.BackgroundImageDimming.removeAdvocate(this);
			boolean gestureAccepted = isPastActivationThreshold(this.lastOngoingGestureInfo);
			// An accepted release starts the activation timer and waits either for pass code entry
			// or for activation; a rejected one animates back through RELEASING.
			if (gestureAccepted)
			{
				this.tSinceActivation = 0.d;
				this.state.set(Overlay.isPassCodePromptPending() ? InteractionGestureState.PENDING_PASS_CODE_ENTRY : InteractionGestureState.PENDING_ACTIVATION);
				Overlay.CommonEventBus.invokeImplicit(new LockScreenSignal.UnlockGestureInput(
					UnlockInputType.CONTENT_INTERACTING,
					this.lastOngoingGestureInfo,
					true,
					LockScreenSignal.UnlockGestureInput.Stage.COMPLETED
				));
			}
			else
			{
				this.state.set(InteractionGestureState.RELEASING);
				Overlay.CommonEventBus.invokeImplicit(new LockScreenSignal.UnlockGestureInput(
					UnlockInputType.CONTENT_INTERACTING,
					this.lastOngoingGestureInfo,
					false,
					LockScreenSignal.UnlockGestureInput.Stage.CANCELLED
				));
				// A rejected release that never left the widget upward counts as a tap on the
				// widget area, reported with the widget width and the last raw touch position.
				if (!hasExceededTapThresholdInLastGestureAttempt)
				{ Overlay.CommonEventBus.invokeImplicit(new InteractionGestureInitAreaTappedSignal(view.getWidth(), this.lastOngoingGestureInfo.getLastTouch().getRawPos())); }
			}
			// Reset for both outcomes, though onLockScreenPresentationUpdate only advances it
			// while RELEASING.
			this.tReleaseAnimPlayback = 0.d;
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		{
			// CANCEL goes through the full reset, which sets IDLE and clears the timers.
			// wasDraggingStarted is cleared to match the reset, so no timer is restarted
			// here.
			onLockScreenReset(this.getParentLockScreen().isBeingPresented());
			wasDraggingStarted = false;
			break;
		}

		default:
		{
			break;
		}
	}

	// Edge detection: a rising edge restarts tSincePassedDragThreshold at 0 and a falling edge
	// restarts tSinceExitedDragThreshold, while the other timer keeps running.
	if (wasDraggingStarted != this.hasPassedDragThresholdOnPrevTouch)
	{
		if (wasDraggingStarted)
		{ this.tSincePassedDragThreshold = 0.0; }
		else
		{ this.tSinceExitedDragThreshold = 0.0; }
		this.hasPassedDragThresholdOnPrevTouch = wasDraggingStarted;
	}

	// True means the event was processed, whatever the action.
	return true;
}
//endregion

//region Accessors
public
float getCurrentReleaseAnimPlaybackPos01()
{ return (float)this.tReleaseAnimPlayback / RELEASE_RESET_DURATION; }

/**
 * Both position accessors return raw screen coordinates from lastOngoingGestureInfo, or null
 * before the first gesture.
 */
public
@Nullable Vector2f getLastGestureStartPos()
{ return (this.lastOngoingGestureInfo != null) ? this.lastOngoingGestureInfo.getStartTouch().getRawPos() : null; }

public
@Nullable Vector2f getLastTouchPoint()
{ return (this.lastOngoingGestureInfo != null) ? this.lastOngoingGestureInfo.getLastTouch().getRawPos() : null; }

public
@Nullable Double getTimeSinceExitedDragThreshold()
{ return this.tSinceExitedDragThreshold; }

public
@Nullable Double getTimeSincePassedDragThreshold()
{ return this.tSincePassedDragThreshold; }
//endregion

//region Overrides / Interface Implementations
@Override
public
void onGestureAborted(View view)
{
	// An abort with no recorded gesture is passed to throwIfDebugBuild instead of being replayed.
	if (this.lastOngoingGestureInfo != null)
	{ onAssociatedWidgetTouch(view, this.lastOngoingGestureInfo, MotionEvent.ACTION_CANCEL); }
	else
	{ LockScreenAppEnvOps.throwIfDebugBuild(new UnexpectedScenarioException()); }
}

@Override
public
void onGestureCompleted(View view, TouchDragInfo gestureInfo)
{ onAssociatedWidgetTouch(view, gestureInfo, MotionEvent.ACTION_UP); }

/**
 * Unlike abort, a disqualified gesture with nothing recorded is silently ignored.
 */
@Override
public
void onGestureDisqualified(View view)
{ if (this.lastOngoingGestureInfo != null) { onAssociatedWidgetTouch(view, this.lastOngoingGestureInfo, MotionEvent.ACTION_CANCEL); } }

/**
 * Ambiguous starts and updates are dropped; a start's single TouchInfo is wrapped as a one-touch
 * drag.
 */
@Override
public
void onGestureStart(View view, TouchInfo touch, boolean isAmbiguous)
{ if (!isAmbiguous) { onAssociatedWidgetTouch(view, TouchDragInfo.fromSingle(touch), MotionEvent.ACTION_DOWN); } }

@Override
public
void onGestureUpdate(View view, TouchDragInfo gestureInfo, boolean isAmbiguous)
{ if (!isAmbiguous) { onAssociatedWidgetTouch(view, gestureInfo, MotionEvent.ACTION_MOVE); } }

@Override
public
void onLockScreenPassCodeAuthorized(LockScreenExitScope exitScope)
{
	// Authorization only advances the pass code wait; other states are left alone.
	if (this.state.get() == InteractionGestureState.PENDING_PASS_CODE_ENTRY)
	{ this.state.set(InteractionGestureState.PENDING_ACTIVATION); }
}

@Override
public
void onLockScreenPresentationUpdate(double frameDelta)
{
	if (this.state.get() == InteractionGestureState.RELEASING)
	{
		// With 16 ms frames the sum reaches 0.096 on the sixth frame, passing 1/12 s, so playback
		// is clamped to exactly the duration and the state returns to IDLE.
		if ((this.tReleaseAnimPlayback += frameDelta) >= RELEASE_RESET_DURATION)
		{
			this.tReleaseAnimPlayback = RELEASE_RESET_DURATION;
			this.state.set(InteractionGestureState.IDLE);
		}
	}
	// The drag timers run for as long as they are non-null, whatever the state.
	if (this.tSincePassedDragThreshold != null)
	{ this.tSincePassedDragThreshold += frameDelta; }
	if (this.tSinceExitedDragThreshold != null)
	{ this.tSinceExitedDragThreshold += frameDelta; }
	if (this.tSinceActivation != null)
	{
		this.tSinceActivation += frameDelta;
		// A null delay, the default, disables the timeout; with a delay of 2,
		// PostInteractingUnlockInputTimeout is broadcast once the summed frame deltas reach 2 s.
		if (getPostActivationAutoResetDelay() != null && this.tSinceActivation >= getPostActivationAutoResetDelay())
		{ Overlay.broadcastSignal(new LockScreenSignal.PostInteractingUnlockInputTimeout()); }
	}
}

@Override
public
void onLockScreenReset(boolean animate)
{
	// The full reset also serves CANCEL; it clears the timers and the drag flag but keeps
	// lastOngoingGestureInfo.
	this.state.set(InteractionGestureState.IDLE);
	Overlay.BackgroundImageDimming.removeAdvocate(this);
	this.tReleaseAnimPlayback = 0.d;
	this.tSincePassedDragThreshold = null;
	this.tSinceExitedDragThreshold = null;
	this.tSinceActivation = null;
	this.hasPassedDragThresholdOnPrevTouch = false;
}
//endregion

//region Helpers
protected abstract
boolean isPastActivationThreshold(TouchDragInfo gestureInfo);

/**
 * Its result also decides the drag state tracked by the two drag timers.
 */
protected abstract
boolean isPastBackgroundImageDimmingThreshold(TouchDragInfo gestureInfo);

protected abstract
boolean isPastWidgetHidingThreshold(TouchDragInfo gestureInfo);

/**
 * Seconds after an accepted release before the timeout signal; null turns the timeout off.
 */
protected
@Nullable Float getPostActivationAutoResetDelay()
{ return null; }
//endregion

}//end class
