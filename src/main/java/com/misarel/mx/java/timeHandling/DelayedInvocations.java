/*
 * Runs an action once after a given number of seconds of delta time from an update pacer.
 * invokeDelayed registers a per-tick callback that adds each delta to a progress property and
 * raises a flag once progress reaches the delay. On the tick after that, it invokes the handler
 * ref and then the action. disposeDelayedInvocation unassigns that handler ref and unregisters the
 * callback.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.dp;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.extension.ActionRef1;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.IDelayedInvocation;

public final class DelayedInvocations {
    public static IDelayedInvocation invokeDelayed(final IUpdatePacer updatePacer,
            final double int_invocationDelayInSeconds, final Action inv_invocation) {
        final Property<Double> dv_progress = Property.newNonNullable(0.0);
        // Starts true when the delay is zero or negative, so in that case the action runs on the
        // very first tick.
        final Property<Boolean> dv_cancelled = Property.newNonNullable(dv_progress.get() >= int_invocationDelayInSeconds);
        final ActionRef1<Double> both_dtCb = new ActionRef1<>();
        final ActionRef both_dtCbHandler = new ActionRef();
        // The action fires one tick after the threshold is reached: with a 0.5 s delay and 0.2 s
        // ticks, progress hits 0.6 on the third tick and the action runs on the fourth.
        both_dtCb.assign(deltaTime -> {
            if (dv_cancelled.get()) {
                both_dtCbHandler.invoke();
                inv_invocation.invoke();
            } else {
                dp.addTo(dv_progress, deltaTime);
                if (dv_progress.get() >= int_invocationDelayInSeconds) {
                    dv_cancelled.set(true);
                }
            }
        });
        // The lambda reads both_dtCbHandler only when it runs, so assigning it after the lambda
        // exists is in time; the callback is registered only after this.
        both_dtCbHandler.assign(new UpdatePacerCallback(updatePacer, both_dtCbHandler, both_dtCb));
        updatePacer.getOnDeltaTimeEvent().addCallback(both_dtCb);
        return new UpdatePacerDelayedInvocation(updatePacer, both_dtCbHandler);
    }

    public static void disposeDelayedInvocation(final IUpdatePacer wa_updatePacer,
            final ActionRef both_dtCbHandler, final ActionRef1<Double> both_dtCb) {
        both_dtCbHandler.unassign();
        wa_updatePacer.getOnDeltaTimeEvent().removeCallback(both_dtCb);
    }
}
