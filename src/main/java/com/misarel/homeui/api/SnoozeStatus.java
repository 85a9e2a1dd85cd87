package com.misarel.homeui.api;

/**
 * Lock-screen snooze choices of the travel settings.
 */
public enum SnoozeStatus {
    /**
     * Default of LOCK_SCREEN_SNOOZE_STATUS: the lock screen is not snoozed.
     */
    LOCKSCREEN_ENABLED,
    SNOOZE_1_DAY,
    SNOOZE_7_DAYS,
    SNOOZE_14_DAYS,
    SNOOZE_30_DAYS,
    /**
     * The end date of a custom snooze is kept in LOCK_SCREEN_SNOOZE_DATE.
     */
    SNOOZE_CUSTOM_DAYS
}
