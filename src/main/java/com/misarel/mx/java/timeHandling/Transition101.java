/*
 * Turns the 0-to-1 progress of Transition01 into a second value that falls from 1 to 0 at the
 * midpoint and rises back to 1. It fires onPassedMidPoint once, when progress first reaches 0.5.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.fp;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.time.TimeSpan;

@Deprecated
public abstract class Transition101 extends Transition01 {

	// fields:

	private boolean hasPassedMidPoint;


	// event callbacks:

	@Override
	protected final void onUpdate(float lerpParam01) {
		if (!hasPassedMidPoint) {
			if (lerpParam01 >= 0.5f) {
				hasPassedMidPoint = true;
				onPassedMidPoint();
			} // end if
		} // end if

		// Example: 0.25 lerps to -0.5, giving 0.5; 0.5 gives 0.
		onUpdate(lerpParam01, Math.abs(fp.lerp(-1f, 1f, lerpParam01)));
	}

	protected void onPassedMidPoint() {

	}


	// abstract definitions:

	protected abstract void onUpdate(float leftRightParam, float centerDistance);


	// constructors:

	public Transition101(IScopeHolder host, IUpdatePacer updatePacer, TimeSpan duration) {
		super(host, updatePacer, duration);
	}

	public <T extends IScopeHolder & IUpdatePacer> Transition101(T managedUpdatePacer, TimeSpan duration) {
		super(managedUpdatePacer, duration);
	}

}
