/*
 * Runs a callback once, at the front of the main queue, each time it is armed. Calls to arm made
 * before the posted task runs are ignored, so at most one task is pending. isExecuting is true
 * only while the callback runs.
 */
package com.misarel.lockscreen.core.apmDebugging;

import com.misarel.mx.android.HandlerOps;

final
class HandlerCycleStartTrigger
{
    public
    HandlerCycleStartTrigger setCallback(final Runnable callback) {
        this.callback = callback;
        return this;
    }

    public
    void arm() {
        if (isArmed) {
            // Already armed: the pending front-of-queue task will serve this request too.
            return;
        }

        isArmed = true;
        final HandlerCycleStartTrigger p = this;
        HandlerOps.postToMainAtFrontOfQueue(() -> p.onTriggered());
    }

    public
    boolean isArmed() {
        return isArmed;
    }

    public
    boolean isExecuting() {
        return isExecuting;
    }

    // === IMPL. ========================================================================================================================================

    private boolean isArmed;
    private boolean isExecuting;
    private Runnable callback;

    private
    void onTriggered() {
        // Cleared before the callback runs, so the callback itself may arm the trigger again.
        this.isArmed = false;

        if (callback != null) {
            isExecuting = true;
            callback.run();
            isExecuting = false;
        }
    }

}
