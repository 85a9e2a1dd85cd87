/*
 * Drives a one-shot progress value from 0 to 1 over a fixed duration, fed by the delta events of
 * an update pacer. It calls the subclass's onUpdate on each delta and onEnded once at the end,
 * with progress being the summed deltas divided by the duration in seconds.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.dp;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.time.TimeSpan;

@Deprecated
public abstract class Transition01 extends ScopeObject {

	// constants:

	private static final boolean UTILIZE_ONE_FRAME_DELAY = Boolean.parseBoolean(
		"false"
	);


	// fields:

	private double accumulatedRunTime;
	private boolean firstUpdatePassed;


	// constructors:

	public <T extends IScopeHolder & IUpdatePacer> Transition01(T managedUpdatePacer, TimeSpan duration) {
		// One object serves as both the scope host and the pacer.
		this(managedUpdatePacer, (IUpdatePacer) managedUpdatePacer, duration);
	}


	public Transition01(IScopeHolder host, IUpdatePacer updatePacer, TimeSpan duration) {
		super(host);

		final double durationInSeconds = duration.toDouble(TimeUnit.SECONDS);
		if (durationInSeconds < 0d) {
			throw new IllegalArgumentException("durationInSeconds < 0d");
		} // end if

		// A zero duration completes at once: onUpdate(1) runs during construction, no callback is
		// registered, and onEnded is not called.
		if (durationInSeconds == 0d) {
			destroySafe();
			onUpdate(1f);

			return;
		} // end if


		updatePacer.getOnDeltaTimeEvent().addScopedCallback(this, (Action1<Double>) dt -> advanceProgress(durationInSeconds, dt));
	}


	// methods:

	private void advanceProgress(final double durationInSeconds, Double deltaTime) {
		if (UTILIZE_ONE_FRAME_DELAY) {
			if (!firstUpdatePassed) {
				firstUpdatePassed = true;
				return;
			} // end if
		} // end if

		accumulatedRunTime += deltaTime;

		// Example: a 2 s duration with 0.5 s deltas gives 0.25, 0.5, 0.75, then 1, which ends the
		// transition.
		double progress = accumulatedRunTime / durationInSeconds;
		if (progress >= 1d) {
			destroySafe();
		} // end if

		onUpdate((float) dp.clamp01(progress));

		if (progress >= 1d) {
			onEnded();
		} // end if
	}


	// event callbacks:

	protected void onEnded() {

	}


	// abstract definitions:

	protected abstract void onUpdate(float lerpParam01);

}
