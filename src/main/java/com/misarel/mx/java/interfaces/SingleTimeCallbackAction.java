/*
 * Action used for single-time callbacks. When invoked, it hands its event, ref and callback to
 * ActionEventDefaults.runSingleTime. That method detaches the ref from the event before running
 * the callback.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class SingleTimeCallbackAction implements Action {

    /**
     * The three fields are fixed at construction and give the event to detach from, the registered
     * ref and the wrapped callback.
     */
    public final IActionEvent event;
    public final ActionRef ref;
    public final Action action;

    public SingleTimeCallbackAction(IActionEvent event, ActionRef ref, Action action) {
        this.event = event;
        this.ref = ref;
        this.action = action;
    }

    @Override
    public final void invoke() {
        ActionEventDefaults.runSingleTime(this.event, this.ref, this.action);
    }

    @Override
    public Runnable toRunnable() {
        // Converts to Runnable through the shared ActionDefaults helper.
        return ActionDefaults.toRunnable(this);
    }

}
