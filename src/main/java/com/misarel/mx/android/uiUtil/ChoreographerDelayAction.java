package com.misarel.mx.android.uiUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

/**
 * Wraps a delayed run of action, so that the delay itself can be passed around as an Action.
 */
public final class ChoreographerDelayAction implements Action {

    public final int delayMillis;
    public final Action action;

    public ChoreographerDelayAction(int delayMillis, Action action) {
        this.delayMillis = delayMillis;
        this.action = action;
    }


    @Override
    public final void invoke() {

        // Invoking only schedules the action; it runs delayMillis frames later, not during this call.
        ChoreographerOps.postMultiFrameCallback(delayMillis, action);
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
