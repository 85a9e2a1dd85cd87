/*
 * Tracks a playback position from zero up to a duration read from a supplier on every use, and
 * moves it through advanceTime only while active. State changes notify an optional listener by
 * queueing bound listener calls and then draining the queue in order, so an advance and the finish
 * it causes are reported in that sequence. Reaching the duration stops playback, and resuming from
 * there is refused until a reset rewinds to zero.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.dp;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;
import com.misarel.mx.java.elements.primitive.Func;

import java.util.LinkedList;

public class PlayableObject implements IPlayable {

	private Func<Double> durationFunc;
	private IPlaybackListener listener;
	private double tCurrentPlayback;
	private boolean isPlaybackActive;

	private final LinkedList<Action> deferredCallbackQueue = new LinkedList<>();


	private void enqueueDeferredCallback(Action arg) {
		deferredCallbackQueue.addLast(arg);
	}
	/**
	 * Runs queued calls first-in first-out until the queue is empty, so calls a listener queues
	 * during the drain also run here.
	 */
	private void handleDeferredCallbackInvocation() {
		while (!deferredCallbackQueue.isEmpty()) {
			deferredCallbackQueue.removeFirst().invoke();
		}
	}


	/**
	 * @return The value supplied by the duration function (see {@link #setDuration(double)}), at least {@code 0.0}.
	 * If undefined, yields {@code 0.0}.
	 */
	private double resolveDuration() {
		final var func = durationFunc;
		return (func != null) ? Math.max(0.0, func.invoke()) : 0.0;
	}



	public void advanceTime(double deltaTime) {
		if (!isPlaybackActive) return;

		// The duration is read once so that the clamp and the end check below use the same value.
		// Example: with duration 2, time 1.5 and delta 1, the time becomes 2, advanced(2) is
		// reported, then finished.
		final var tTotal = resolveDuration();

		// advance time and perform bound-checking:
		final var tNewAfterIncrease = tCurrentPlayback = Math.min(tTotal, (tCurrentPlayback += deltaTime));

		// enqueue callback that playback has advanced:
		if (listener != null) {
			enqueueDeferredCallback(ActionDefaults.bindAction2(listener, tNewAfterIncrease, IPlaybackListener::onPlaybackAdvanced));
		}

		// handle playback reaching its end:
		if (tCurrentPlayback == tTotal) {
			isPlaybackActive = false;

			if (listener != null) {
				enqueueDeferredCallback(ActionDefaults.bindAction(listener, IPlaybackListener::onPlaybackFinished));
			}
		}

		handleDeferredCallbackInvocation();
	}


	public double getCurrentPlaybackTime01() {
		var tTotal = getDuration();
		// A zero duration yields 0 instead of dividing by zero; otherwise, for example, 1 of 4
		// seconds passes 0.25 to dp.frac01.
		return (tTotal != 0.0) ? dp.frac01(tCurrentPlayback / tTotal) : 0.0;
	}

	public double getDuration() {
		return resolveDuration();
	}

	public boolean isPlaybackActive() {
		return isPlaybackActive;
	}

	@Override
	public void pausePlayback() {
		if (!isPlaybackActive) return;

		isPlaybackActive = false;

		if (listener != null) {
			enqueueDeferredCallback(ActionDefaults.bindAction(listener, IPlaybackListener::onPlaybackPaused));
			handleDeferredCallbackInvocation();
		}
	}

	@Override
	public void resetPlayback() {
		// Skipped only when already stopped at zero; a reset also stops active playback.
		if (!isPlaybackActive && (tCurrentPlayback == 0.0)) return;

		isPlaybackActive = false;
		tCurrentPlayback = 0.0;

		if (listener != null) {
			enqueueDeferredCallback(ActionDefaults.bindAction(listener, IPlaybackListener::onPlaybackReset));
			handleDeferredCallbackInvocation();
		}
	}

	@Override
	public void resumePlayback() {
		if (isPlaybackActive) return;
		// At the end, resuming is refused, so call resetPlayback first. With a zero duration,
		// playback can never start.
		if (tCurrentPlayback == resolveDuration()) return;

		isPlaybackActive = true;

		if (listener != null) {
			enqueueDeferredCallback(ActionDefaults.bindAction(listener, IPlaybackListener::onPlaybackResumed));
			handleDeferredCallbackInvocation();
		}
	}


	public PlayableObject setDuration(double arg) {
		// The constant is captured in a supplier, which replaces any earlier supplier.
		return setDurationFunc(() -> arg);
	}

	public PlayableObject setDurationFunc(Func<Double> arg) {
		durationFunc = arg;
		return this;
	}

	public PlayableObject setListener(IPlaybackListener arg) {
		listener = arg;
		return this;
	}

}
