/*
 * Stateless Action singleton that starts normal phone locking through LockScreenPresenceManager
 * each time it is invoked; the private constructor keeps INSTANCE the only instance.
 */
package com.misarel.lockscreen.core.presence;

import com.misarel.mx.java.elements.primitive.Action;

public final class PresenceManagerAction implements Action {

    public static final PresenceManagerAction INSTANCE = new PresenceManagerAction();

    private PresenceManagerAction() { }

    @Override public final void invoke() {
        LockScreenPresenceManager.startNormalPhoneLocking();
    }

}
