/*
 * Supplies the LockScreenExitScope default that takes a float count of seconds, converts it to a
 * TimeSpan and forwards it to declareExitAnimDuration.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.mx.java.time.TimeSpan;

public final class ExitScopeDefaults {

    // ------------------------
    // LockScreenExitScope defaults
    // ------------------------

    public static void declareExitAnimDurationInSeconds(
            LockScreenExitScope _this, float exitAnimDurationInSeconds) {
        // For example, 0.5f becomes a half-second TimeSpan.
        _this.declareExitAnimDuration(TimeSpan.newSeconds(exitAnimDurationInSeconds));
    }
}
