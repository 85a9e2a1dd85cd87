/*
 * Action that, when invoked, reports a lock screen dismissal to LockScreenUIHostTracker for the
 * scope holder captured at construction; the final field fixes that holder.
 */
package com.misarel.lockscreen.core.presence;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class UiHostTrackerAction implements Action {

    public final IScopeHolder scopeHolder;

    public UiHostTrackerAction(IScopeHolder scopeHolder) {
        this.scopeHolder = scopeHolder;
    }

    @Override public final void invoke() {
        LockScreenUIHostTracker.onLockScreenDismissed(scopeHolder);
    }

}
