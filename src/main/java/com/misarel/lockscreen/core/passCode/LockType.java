package com.misarel.lockscreen.core.passCode;

/**
 * Kind of pass code protecting the lock screen; NONE when no pass code is set.
 */
public enum LockType {
    /**
     * NONE has no implementation; failSafe_onInit exempts it.
     */
    NONE,
    PATTERN,
}
