/*
 * Plays one canvas animation at a time inside a CanvasFxView. Each GuiUpdater tick advances a
 * PlayableObject clock and invalidates the inner drawer, and the drawer's pass hands the
 * normalized time to the spec's draw handler. The tick handler, the draw pass and the playback
 * listener share the active spec, the two fill flags and the playable. Fill-before holds the clock
 * until the first frame has been drawn, and fill-after keeps the animation alive until its end
 * frame has been drawn once. Starting a new animation first clears the old one, firing its
 * onStopped if it was still playing.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import android.graphics.Canvas;

import com.misarel.mx.android.uiUtil.GuiUpdater;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.timeHandling.IPlaybackListener;
import com.misarel.mx.java.timeHandling.PlayableObject;

public final class CanvasFxAnimPlayer extends OwnableScopeObject {

	private final PlayableObject playable = new PlayableObject();

	/**
	 * A clone of the specs being played, or null when idle; null makes the tick handler and the
	 * draw pass do nothing.
	 */
	private CanvasFxAnimSpecs activeAnimSpecs;

	// so that anim waits with initial draw until after fill-before deferred period.
	private boolean isFillBeforePending;

	// prevent anim from being force-stopped after finite duration is over until fill-after is fully drawn at least once.
	private boolean isFillAfterPending;

	private final CanvasFxDrawer canvasFxDrawer = new CanvasFxDrawer() {

		@Override
		protected void onDraw (final Canvas canvas)
		{
			if (!evaluateIsPlaybackActive()) {
				return;
			}

			isFillBeforePending = false;

			activeAnimSpecs.drawHandler.onDraw(canvas, (float) playable.getCurrentPlaybackTime01());

			// Reaching this line with the playable stopped means the end frame was just painted,
			// which is what fill-after waits for.
			if (!playable.isPlaybackActive()) {
				isFillAfterPending = false;
			}

			// Drops the spec once it is done, so later ticks stop invalidating the drawer.
			if (!evaluateIsPlaybackActive()) {
				activeAnimSpecs = null;
				isFillAfterPending = false;
			}
		}

	};

	public CanvasFxAnimPlayer (final CanvasFxView canvasFxView, final int drawDepth, final GuiUpdater guiUpdater) {
{
			// Finishing fires onStopped then onCompleted, while clearCurrentAnim fires only
			// onStopped, so handlers can tell a natural end from an interruption; each event
			// invalidates so the next frame shows the new state.
			playable.setListener(new IPlaybackListener() {

				@Override
				public void onPlaybackFinished ()
				{
					if (activeAnimSpecs != null) {
						ActionOps.invokeNullSafe(activeAnimSpecs.onStopped);
						ActionOps.invokeNullSafe(activeAnimSpecs.onCompleted);
					}
					canvasFxDrawer.invalidate();
				}

				@Override
				public void onPlaybackPaused ()
				{
					canvasFxDrawer.invalidate();
				}

				@Override
				public void onPlaybackReset ()
				{
					canvasFxDrawer.invalidate();
				}

				@Override
				public void onPlaybackResumed ()
				{
					canvasFxDrawer.invalidate();
				}

			});
		}

		if (canvasFxView == null) {
			throw new NullArgumentException("canvasFxView");
		}

		if (guiUpdater == null) {
			throw new NullArgumentException("guiUpdater");
		}

		// Uses this player as the scope, so the view detaches the drawer when that scope is
		// destroyed.
		canvasFxView.addScopedAtDepth(this, canvasFxDrawer, drawDepth);

		guiUpdater.DeltaTimePassed.addScopedCallback(this, (deltaTime) -> this.onDeltaTimePassed(deltaTime));
	}

	//	Private
	//
	private boolean evaluateIsPlaybackActive ()
	{
		if (activeAnimSpecs == null) {
			return false;
		}

		if (activeAnimSpecs.finiteDuration == null) {
			return true;
		}

		// Example with a 1 s clip and fill-after: when the clip finishes, onPlaybackFinished
		// invalidates and this returns true. The pass paints the end time and clears the flag, and
		// the next check then drops the spec.
		if (isFillAfterPending) {
			return true;
		}

		return playable.isPlaybackActive();
	}

	private void onDeltaTimePassed (final double dt)
	{
		if (activeAnimSpecs == null) {
			return;
		}

		// While fill-before is pending the clock stays at its start, so the first painted frame is
		// the start frame; an animation with no duration never advances, so its handler gets the
		// same time every frame.
		if (!isFillBeforePending) {
			if (activeAnimSpecs.finiteDuration != null) {
				playable.advanceTime(dt);
			}
		}

		// Invalidating on every tick while active is what drives continuous redraws.
		if (evaluateIsPlaybackActive()) {
			canvasFxDrawer.invalidate();
		}
	}

	//	Public
	//

	public void clearCurrentAnim ()
	{
		if (evaluateIsPlaybackActive()) {
			ActionOps.invokeNullSafe(activeAnimSpecs.onStopped);
		}

		playable.pausePlayback();

		activeAnimSpecs = null;

		isFillBeforePending = false;
		isFillAfterPending = false;
	}

	public void playNewAnim (final CanvasFxAnimSpecs animSpecs)
	{
		if (animSpecs == null) {
			throw new NullArgumentException("animSpecs");
		}

		// Rejects a non-positive duration or a missing draw handler and rethrows the failure as an
		// argument error.
		try {
			animSpecs._assertIsUsable();
		} catch (final AssertionFailureException e) {
			throw new ArgumentStateException("animSpecs", e);
		}

		clearCurrentAnim();

		activeAnimSpecs = animSpecs.clone();

		// save to instance so that can be safely modified after this method returns without affecting playback.

		isFillBeforePending = activeAnimSpecs.fillBefore;
		isFillAfterPending = activeAnimSpecs.fillAfter;

		// A finite animation restarts the clock with its duration in seconds; with no duration the
		// clock is only reset, and the animation runs until it is cleared or replaced.
		if (activeAnimSpecs.finiteDuration != null) {
			playable.setDuration(activeAnimSpecs.finiteDuration.toSecondsDouble());
			playable.restartPlayback();
		} else {
			playable.resetPlayback();
		}
	}

	public void playNewAnim (final Initializer<CanvasFxAnimSpecs> animSpecsInitializer)
	{
		playNewAnim(animSpecsInitializer.initialize(new CanvasFxAnimSpecs()));
	}

}
