/*
 * Source of per-update time deltas, exposing the current delta and an event that carries it;
 * delayed calls are delegated to DelayedInvocations with this pacer.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IDelayedInvocation;

public interface IUpdatePacer {

	double getCurrentDeltaTime();

	IActionEvent1<Double> getOnDeltaTimeEvent();

	default IDelayedInvocation invokeDelayed(double delay, Action callback) {
		return DelayedInvocations.invokeDelayed(this, delay, callback);
	}

}
