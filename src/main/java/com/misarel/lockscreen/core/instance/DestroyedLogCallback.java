package com.misarel.lockscreen.core.instance;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

/**
 * Special callback used to invoke {@link LockScreenOverlay}'s destroy logging with an {@link
 * OwnableScopeObject} instance reference.
 */
public final class DestroyedLogCallback implements Action {

    // ------------------------
    // Instance state
    // ------------------------

    public final OwnableScopeObject scopeObject;

    // ------------------------
    // Constructors and initialization
    // ------------------------

    public DestroyedLogCallback(OwnableScopeObject scopeObject) {
        this.scopeObject = scopeObject;
    }

    // ------------------------
    // Action implementation
    // ------------------------

    @Override
    public void invoke() {
        // The scope object is captured at construction, so the destroy log can be deferred and run
        // later as an Action or Runnable with that reference.
        LockScreenOverlay.logDestroyed(scopeObject);
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
