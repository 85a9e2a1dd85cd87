/*
 * Wraps a LockScreenComponentLayout in an Action so that invoking it calls detachFromLockScreen()
 * on that layout, and toRunnable converts it through ActionDefaults.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

/** Special action used to detach a {@link LockScreenComponentLayout} instance. */
public final class ComponentLayoutAction implements Action {

    // ------------------------
    // Instance state
    // ------------------------

    public final LockScreenComponentLayout layout;

    // ------------------------
    // Constructors and initialization
    // ------------------------

    public ComponentLayoutAction(LockScreenComponentLayout layout) {
        // The layout is stored without a null check, so a null argument fails only when invoke()
        // runs.
        this.layout = layout;
    }

    // ------------------------
    // Action implementation
    // ------------------------

    @Override
    public void invoke() {
        layout.detachFromLockScreen();
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
