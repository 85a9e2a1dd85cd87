/*
 * Wraps a LockScreenActivity in an Action so that invoking the action calls finish() on that
 * activity, and toRunnable converts it through the shared ActionDefaults helper.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

/** Special action used to invoke {@link LockScreenActivity#finish()}. */
public final class ActivityFinishAction implements Action {

    // ------------------------
    // Instance state
    // ------------------------

    public final LockScreenActivity activity;

    // ------------------------
    // Constructors and initialization
    // ------------------------

    public ActivityFinishAction(LockScreenActivity activityToFinish) {
        // The reference is stored without a null check, so a null activity fails only later, when
        // invoke() runs.
        activity = activityToFinish;
    }

    // ------------------------
    // Action implementation
    // ------------------------

    @Override
    public void invoke() {
        activity.finish();
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
