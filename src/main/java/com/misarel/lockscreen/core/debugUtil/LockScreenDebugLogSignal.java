package com.misarel.lockscreen.core.debugUtil;

import com.misarel.lockscreen.core.instance.LockScreenSignal;

/**
 * Signal carrying a debug message; it shows up in the lock screen's event bus log.
 */
public final class LockScreenDebugLogSignal extends LockScreenSignal {

    public final String message;

    public LockScreenDebugLogSignal(String message) { this.message = message; }

    /**
     * The event bus log prints signals with toString, so the message appears there.
     */
    @Override
    public String toString() { return "LockScreenDebugLogSignal{message='" + message + "'}"; }
}
