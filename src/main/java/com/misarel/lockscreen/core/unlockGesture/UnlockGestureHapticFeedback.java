/*
 * Gives one short vibration when an unlock drag first passes the threshold distance. A persisted,
 * debug-toggleable preference gates it. The mayVibrate flag acts as a one-shot latch: crossing the
 * threshold consumes it. Falling back below 90% of the threshold, or cancelling, re-arms it. This
 * gap stops repeated buzzing while the finger hovers near the threshold.
 */
package com.misarel.lockscreen.core.unlockGesture;

import android.os.Vibrator;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.time.TimeSpan;

public final class UnlockGestureHapticFeedback
	extends ScopeObject {

	/**
	 * Stored in the main preferences under a fixed key, never null, and defaults to off.
	 */
	public static final IChangeNotifyingProperty<Boolean> IsEnabled =
		(IChangeNotifyingProperty)PersistentBoolean.constructNew()
			.setFile(LockScreenAppEnv.get().MainPrefs)
			.setKey("com.misarel.android.lockScreen.LockScreenPreferences.IS_HAPTIC_FEEDBACK_ENABLED")
			.setNonNull()
			.setInitialValue(false);

	private final Vibrator vibrator;
	private boolean mayVibrate;

	private static final TimeSpan DURATION = TimeSpan.newSeconds(0.05F);
	/**
	 * Re-arm point as a fraction of the threshold. With a threshold of 200, a vibration fires
	 * above 200 and re-arms only below 180.
	 */
	private static final float VIBRATION_RESET_DIST_THRESHOLD_FRAC = 0.9F;

	// --- Constructors ---------------------

	private UnlockGestureHapticFeedback(final UnlockGestureInterpreter interpreter) {
		final LockScreenOverlay overlay = interpreter.AssociatedOverlay;
		// Unlike the circle indicators, this object is parented to the overlay itself rather than
		// to its root view scope.
		this.setParent(overlay);
		this.vibrator = ContextOps.getVibratorFrom(overlay.getContext());
		this.mayVibrate = true;

		interpreter.GestureProgressChanged
			.addCallback(gestureInfo -> this.onGestureProgressChanged(gestureInfo));
		interpreter.GestureCancelled
			.addCallback(gestureInfo -> this.onGestureCancelled(gestureInfo));
	}

	@InvokeOnInit.Late(debugOnly = true)
	private static void debugUtil_onInit() {
		LockScreenAppEnv
			.getLockScreenDebugConfig()
			.debugControlManager
			.registerToggle(
				IDebugControlGroup.LOCK_SCREEN,
				"Is Unlock Input Haptic Feedback Enabled?",
				IsEnabled);
	}

	@InvokeOnInit.Late
	private static void onInit() {
		UnlockGestureInterpreter.InstanceCreated.addCallback(
			interpreter -> new UnlockGestureHapticFeedback(interpreter));
	}

	private static void playFrom(final Vibrator v) {
		//FIXME: proper API, not deprecated
		v.vibrate(UnlockGestureHapticFeedback.DURATION.toLong(TimeUnit.MILLISECONDS));
	}

	public static void playPreview() {
		// Uses the application's vibrator and skips both the IsEnabled check and the latch, so it
		// always vibrates.
		playFrom(ContextOps.getVibratorFrom(LockScreenAppEnv.getApplication()));
	}

	private void tryVibrate() {
		if (!this.mayVibrate) { // instantly return if haptic feedback was already given
			return;
		}

		// The latch is cleared before the preference check, so a crossing consumes the one-shot
		// even while feedback is disabled.
		this.mayVibrate = false;
		if (!UnlockGestureHapticFeedback.IsEnabled.get()) {
			return;
		}

		playFrom(this.vibrator);
	}

	// --- Event listeners --------------------------

	private void onGestureCancelled(final TouchDragInfo arg) {
		// A cancelled gesture re-arms the latch so the next drag can vibrate again.
		this.mayVibrate = true;
	}

	private void onGestureProgressChanged(final TouchDragInfo gestureInfo) {
		final float distFraction =
			gestureInfo.getNettoDist() / LockScreenConst.UnlockingGesture.DRAG_DISTANCE_THRESHOLD;

		// The comparison is strict, so a distance exactly at the threshold does not vibrate;
		// between 0.9 and 1 the latch is left unchanged.
		if (distFraction > 1F) {
			this.tryVibrate();
		}

		if (distFraction < UnlockGestureHapticFeedback.VIBRATION_RESET_DIST_THRESHOLD_FRAC) {
			this.mayVibrate = true;
		}
	}
}
