/*
 * Draws a filled, half-transparent white circle at the drag's start point whenever an
 * any-direction swipe is past the unlock threshold. The circle grows to the threshold radius and
 * collapses again otherwise. Each gesture event stores the latest drag info and sets the
 * animator's target: 1 while past the threshold, and 0 on cancel, on completion or when below it.
 * The overlay's frame-time ticks advance the animator, and each change of its value requests a
 * redraw.
 */
package com.misarel.lockscreen.core.unlockGesture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.android.CanvasOps;
import com.misarel.mx.android.PaintOps;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxDrawer;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.timeHandling.FloatAnimator;

final class ThresholdExceededIndicatorCircle
	extends ScopeObject {

	private final AnyDirectionSwipeUnlockGestureSystem gestureSystem;

	private final Paint circlePaint;
	private final FloatAnimator circleRadiusAnimator;

	private final CanvasFxDrawer animGfxDrawer;
	private TouchDragInfo lastDragGestureInfo;

	private static final float ANIM_SPEED = 6F;

	@InvokeOnInit.Late
	private static void onInit() {
		// Listens for every new interpreter, but only those using
		// AnyDirectionSwipeUnlockGestureSystem get a circle.
		UnlockGestureInterpreter.InstanceCreated.addCallback(interpreter -> {
			if (interpreter.getGestureSystemClass() == AnyDirectionSwipeUnlockGestureSystem.class) {
				// The instance is not stored here; it acts only through the parent scope and the
				// callbacks set up in its constructor.
				new ThresholdExceededIndicatorCircle(interpreter);
			}
		});
	}

	// --- Constructors ---------------------

	private ThresholdExceededIndicatorCircle(final UnlockGestureInterpreter interpreter) {

		this.animGfxDrawer = CanvasFxDrawer.newFromDrawHandler((c) -> this.onDraw(c));
		this.circlePaint = new Paint();
		this.circlePaint.setColor(Color.WHITE);

		this.circleRadiusAnimator = FloatAnimator.constructNew()
			.setInitialChangeRate(ANIM_SPEED)
			.setInitialValue(0F)
			.setInitialTargetValue(0F)
			.instantiate();

		final LockScreenOverlay overlay = interpreter.AssociatedOverlay;
		this.setParent(overlay.RootViewScope);

		// The cast holds because onInit is the only caller of this private constructor, and it
		// passes only interpreters whose gesture system class is
		// AnyDirectionSwipeUnlockGestureSystem.
		this.gestureSystem =
			(AnyDirectionSwipeUnlockGestureSystem)interpreter.getGestureSystem();

		overlay.FxPanel.addScopedAtDepth(this, this.animGfxDrawer, -25);

		this.circleRadiusAnimator.CurrentValue.addOnChangedEventCallback(this::onCircleRadiusChanged);

		interpreter.GestureProgressChanged
			.addCallback((g) -> this.onUnlockGestureProgressChanged(g));
		interpreter.GestureCancelled
			.addCallback((g) -> this.onUnlockGestureCancelled(g));
		interpreter.GesturePerformed
			.addCallback((g) -> this.onUnlockGesturePerformed(g));
		// Without this per-frame time feed the animator would never move toward its target.
		overlay.GuiUpdater.DeltaTimePassed.addCallback(this.circleRadiusAnimator::advanceTime);
	}

	// --- Event handlers ----------------------------

	private void onCircleRadiusChanged(final Float r) {
		this.animGfxDrawer.invalidate();
	}

	private void onDraw(final Canvas c) {
		if (this.lastDragGestureInfo == null) {
			return;
		}

		// A value of 0 means fully collapsed, so drawing is skipped.
		if (this.circleRadiusAnimator.CurrentValue.get().floatValue() == 0F) {
			return;
		}

		PaintOps.setAlpha01(this.circlePaint, 0.5F);

		// Radius is the threshold times the animated factor; a value of 0.5 gives a circle half
		// the threshold distance wide in radius.
		CanvasOps.drawCircle(
			c,
			this.circlePaint,
			this.lastDragGestureInfo.getStartTouch().getRawPos(),
			LockScreenConst.UnlockingGesture.DRAG_DISTANCE_THRESHOLD
				* this.circleRadiusAnimator.CurrentValue.get());
	}

	// --- Event listeners --------------------------

	private void onUnlockGestureCancelled(final TouchDragInfo g) {
		// Keeping the cancelled gesture's info keeps the circle centered on that drag's start
		// while it shrinks.
		this.lastDragGestureInfo = g;
		this.circleRadiusAnimator.setTargetValue(0F);
	}

	private void onUnlockGestureProgressChanged(final TouchDragInfo g) {
		this.lastDragGestureInfo = g;

		if (this.gestureSystem.isPastUnlockingThreshold(g)) {
			// The circle expands to full threshold size only once the drag has crossed the
			// threshold, and shrinks back if the drag retreats.
			this.circleRadiusAnimator.setTargetValue(1F);
		}
		else {
			this.circleRadiusAnimator.setTargetValue(0F);
		}
	}

	private void onUnlockGesturePerformed(final TouchDragInfo g) {
		this.lastDragGestureInfo = g;
		this.circleRadiusAnimator.setTargetValue(0F);
	}
}
