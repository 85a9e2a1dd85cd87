/*
 * Draws a white outline circle centered on the drag's start point, with a radius equal to the drag
 * distance, so the user sees how far they have pulled. The last gesture event type decides where
 * the radius and alpha come from. While dragging, or after the unlock is performed, the radius
 * follows the live distance. On completion, the alpha fades through one animator. On cancel, a
 * second animator shrinks the radius from its current size to zero. The overlay's frame ticks
 * advance both animators, and value changes trigger redraws only in the state that uses that
 * animator.
 */
package com.misarel.lockscreen.core.unlockGesture;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.android.CanvasOps;
import com.misarel.mx.android.ImmutableColor;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxDrawer;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.timeHandling.FloatAnimator;

final class UnlockGestureDragExpandableCircle
	extends ScopeObject {

	private final Paint circlePaint = new Paint();
	private static final float FIXED_ANIM_CHANGE_RATE = 6F;

	private final CanvasFxDrawer canvasDrawer;

	private TouchDragInfo lastDragGestureInfo;
	private final FloatAnimator unlockCancelledRadiusAnimator;
	private final FloatAnimator postUnlockAlphaAnimator;
	/**
	 * Starts as NONE, meaning no gesture has been seen yet; evaluateCircleRadius refuses to
	 * compute a radius in that state.
	 */
	private UnlockGestureEventType lastUnlockGestureEventType = UnlockGestureEventType.NONE;

	enum UnlockGestureEventType {
		NONE, PROGRESS_CHANGED, CANCELLED, PERFORMED,
	}

	@InvokeOnInit.Late
	private static void onInit() {
		UnlockGestureInterpreter.InstanceCreated.addCallback(gestureInterpreter -> {
			if (gestureInterpreter.getGestureSystemClass() == AnyDirectionSwipeUnlockGestureSystem.class) {
				new UnlockGestureDragExpandableCircle(gestureInterpreter);
			}
		});
	}

	{
		this.circlePaint.setStyle(Paint.Style.STROKE);
		// A 2 dp stroke gives an outline ring rather than a filled disc.
		this.circlePaint.setStrokeWidth(LockScreenAppEnvOps.dpToPx(2F));
	}

	// --- Constructors ---------------------

	private UnlockGestureDragExpandableCircle(final UnlockGestureInterpreter interpreter) {

		this.canvasDrawer = CanvasFxDrawer.newFromDrawHandler((c) -> this.onDraw(c));

		this.unlockCancelledRadiusAnimator = FloatAnimator.constructNew()
			.setInitialChangeRate(FIXED_ANIM_CHANGE_RATE)
			.setInitialValue(0F)
			.instantiate();
		this.postUnlockAlphaAnimator = FloatAnimator.constructNew()
			.setInitialChangeRate(FIXED_ANIM_CHANGE_RATE)
			.setInitialValue(1F)
			.instantiate();

		final LockScreenOverlay overlay = interpreter.AssociatedOverlay;
		this.setParent(overlay.RootViewScope);

		overlay.FxPanel.addAtDepth(this.canvasDrawer, 0);

		this.unlockCancelledRadiusAnimator.CurrentValue.addOnChangedEventCallback(this::onCancelledRadiusChanged);
		this.postUnlockAlphaAnimator.CurrentValue.addOnChangedEventCallback(this::onPostUnlockAlphaChanged);

		interpreter.GestureProgressChanged.addCallback(g -> this.onUnlockGestureProgressChanged(g));
		interpreter.GestureCancelled.addCallback(g -> this.onUnlockGestureCancelled(g));
		interpreter.GesturePerformed.addCallback(g -> this.onUnlockGesturePerformed(g));
		overlay.GuiUpdater.DeltaTimePassed.addCallback(this::onTimeAdvanced);
	}

	// --- Event handlers ----------------------------

	private void onCancelledRadiusChanged(final Float r) {
		// The radius animator only drives the drawing after a cancel, so its changes are ignored
		// otherwise to avoid useless redraws.
		if (this.lastUnlockGestureEventType != UnlockGestureEventType.CANCELLED) {
			return;
		}

		this.canvasDrawer.invalidate();
	}

	private void onPostUnlockAlphaChanged(final Float a) {
		// The alpha fade applies only after the gesture is performed.
		if (this.lastUnlockGestureEventType != UnlockGestureEventType.PERFORMED) {
			return;
		}

		this.canvasDrawer.invalidate();
	}

	private void onTimeAdvanced(final Double dt) {
		this.unlockCancelledRadiusAnimator.advanceTime(dt);
		this.postUnlockAlphaAnimator.advanceTime(dt);
	}

	private void onDraw(final Canvas c) {
		if (this.lastDragGestureInfo == null) {
			return;
		}

		final float circleRadius = this.evaluateCircleRadius();

		float alpha = 0.5F;
		if (this.lastUnlockGestureEventType == UnlockGestureEventType.PERFORMED) {
			// The base alpha of 0.5 is scaled by the fade; an animator value of 0.4 gives an alpha
			// of 0.2.
			alpha *= this.postUnlockAlphaAnimator.getCurrentValue();
		}

		this.circlePaint.setColor(ImmutableColor.newFromRGBA(1F, 1F, 1F, alpha).toInt());

		CanvasOps.drawCircle(
			c,
			this.circlePaint,
			this.lastDragGestureInfo.getStartTouch().getRawPos(),
			circleRadius);
	}

	/**
	 * Picks the radius source from the last event type. Live drags and performed gestures use the
	 * drag distance from the start point, and a cancel uses the shrinking animator. NONE throws
	 * because there is no gesture to measure.
	 */
	private float evaluateCircleRadius() {
		switch (this.lastUnlockGestureEventType) {
			case NONE:
				throw new InvalidOperationException();

			case PROGRESS_CHANGED:
			case PERFORMED:
				return this.lastDragGestureInfo.getNettoDist();

			case CANCELLED:
				return this.unlockCancelledRadiusAnimator.getCurrentValue();

			default:
				throw new NotImplementedException();
		}
	}

	// --- Event listeners ---------------------------

	private void onUnlockGestureCancelled(final TouchDragInfo g) {
		final float circleRadius;
		try {
			// The radius is read before the state switches to CANCELLED, so the shrink starts from
			// the circle's currently drawn size.
			circleRadius = this.evaluateCircleRadius();
		}
		catch (InvalidOperationException e) {
			// A cancel arriving before any other event hits the NONE case; it is logged, and the
			// shrink animation is skipped.
			_Log.wStackTrace(e);
			return;
		}
		finally {
			// The finally block runs on the early return too, so state and drag info are updated
			// even when no shrink is set up.
			this.lastUnlockGestureEventType = UnlockGestureEventType.CANCELLED;
			this.lastDragGestureInfo = g;
		}

		// The change rate scales with the threshold distance, so the collapse takes a similar time
		// whatever the threshold is.
		this.unlockCancelledRadiusAnimator.setChangeRate(
			LockScreenConst.UnlockingGesture.DRAG_DISTANCE_THRESHOLD * 15F);
		this.unlockCancelledRadiusAnimator.setCurrentValue(circleRadius, false);
		this.unlockCancelledRadiusAnimator.setTargetValue(0F);
		// Redraws right away with the captured radius instead of waiting for the first animator
		// tick.
		this.canvasDrawer.invalidate();
	}

	private void onUnlockGesturePerformed(final TouchDragInfo g) {
		this.lastUnlockGestureEventType = UnlockGestureEventType.PERFORMED;
		this.lastDragGestureInfo = g;
		// The radius keeps following this gesture's drag distance while only the alpha fades
		// toward zero.
		this.postUnlockAlphaAnimator.setTargetValue(0F);
	}

	private void onUnlockGestureProgressChanged(final TouchDragInfo g) {
		this.lastUnlockGestureEventType = UnlockGestureEventType.PROGRESS_CHANGED;
		this.lastDragGestureInfo = g;

		// Redraws directly, since during a drag the radius comes from the drag info rather than
		// from an animator.
		this.canvasDrawer.invalidate();
	}
}
