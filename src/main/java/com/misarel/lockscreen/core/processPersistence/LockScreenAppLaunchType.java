/*
 * Kinds of app launch; impliesIsActivityless marks ACTIVITYLESS and POST_APP_UPDATE as launches
 * without an activity.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;

public enum LockScreenAppLaunchType {
    UNKNOWN,
    WITH_ACTIVITY,
    ACTIVITYLESS,
    POST_APP_UPDATE
    ;

    /**
     * Debug builds call impliesIsActivityless on every constant at init, so a constant missing
     * from the switch throws NotImplementedException early.
     */
    @InvokeOnInit.Late(debugOnly = true)
    private static void autoTest_onInit() {
        IterableOps.forEach(LockScreenAppLaunchType.values(), LockScreenAppLaunchType::impliesIsActivityless);
    }

    public boolean impliesIsActivityless() {
        switch (this) {
            case ACTIVITYLESS: case POST_APP_UPDATE: return true;
            case UNKNOWN:
            case WITH_ACTIVITY:
                return false;
            default: throw new NotImplementedException(this);
        }
    }
}
