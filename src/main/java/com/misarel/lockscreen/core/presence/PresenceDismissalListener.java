/*
 * Bridges an Initializer callback to the presence scope, passing the stored dismissal reason along
 * with each new instance it receives.
 */
package com.misarel.lockscreen.core.presence;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final class PresenceDismissalListener implements Initializer {

    public final LockScreenPresenceScope presenceScope;
    public final LockScreenDismissalReason dismissalReason;

    public PresenceDismissalListener(LockScreenPresenceScope presenceScope, LockScreenDismissalReason dismissalReason) {
        this.presenceScope = presenceScope;
        this.dismissalReason = dismissalReason;
    }

    @Override public final void onInitialize(Object newInstance) {
        // The cast throws ClassCastException unless the instance handed in is a
        // GenericMessageEvent; the scope then fills that event using the reason.
        presenceScope.populateDismissalEvent(dismissalReason, (GenericMessageEvent)newInstance);
    }

}
