/*
 * Wraps a UserPresenceStateTracker as an Action, so that invoking it calls the static
 * refreshTracker on the tracker captured at construction, wherever an Action callback is expected.
 */
package com.misarel.mx.android.environmentUtil;

import androidx.annotation.NonNull;

import com.misarel.mx.java.elements.primitive.Action;

public final class UserPresenceUpdateAction implements Action {

    @NonNull
    public final UserPresenceStateTracker userPresenceStateTracker;

    public UserPresenceUpdateAction(@NonNull UserPresenceStateTracker userPresenceStateTracker){
        this.userPresenceStateTracker = userPresenceStateTracker;
    }

    @Override
    public final void invoke() {
        UserPresenceStateTracker.refreshTracker(userPresenceStateTracker);
    }
}
