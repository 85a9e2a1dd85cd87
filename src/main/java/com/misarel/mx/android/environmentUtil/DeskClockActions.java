/*
 * Builds the four alarm broadcast action names for the current device once, when the class loads.
 * The static block picks a brand-specific prefix from DeviceBrand.THIS_DEVICE, and
 * createWithDefaultPostfixes appends ALERT, DISMISS, DONE and SNOOZE to it. Brands without their
 * own case, including GOOGLE, HUAWEI and UNKNOWN, use the com.android.deskclock prefix.
 */
package com.misarel.mx.android.environmentUtil;

/**
 * Provides actions used for broadcasting alarm events, per device brand.
 */
public final class DeskClockActions {
    private final static String DEFAULT_ALERT_POSTFIX = "ALERT";
    private final static String DEFAULT_DISMISS_POSTFIX = "DISMISS";
    private final static String DEFAULT_DONE_POSTFIX = "DONE";
    private final static String DEFAULT_SNOOZE_POSTFIX = "SNOOZE";

    /**
     * Assigned in the static block below, where every switch branch sets it.
     */
    public static DeskClockActions THIS_DEVICE;

    static
    {
        switch (DeviceBrand.THIS_DEVICE)
        {
            case SONY:
                THIS_DEVICE = createWithDefaultPostfixes("com.sonyericsson.alarm.ALARM_");
                break;

            case SAMSUNG:
                THIS_DEVICE = createWithDefaultPostfixes("com.samsung.sec.android.clockpackage.alarm.ALARM_");
                break;

            case HTC:
                THIS_DEVICE = createWithDefaultPostfixes("com.htc.android.worldclock.ALARM_");
                break;

            case LG:
                THIS_DEVICE = createWithDefaultPostfixes("com.lge.alarm.alarmclocknew.ALARM_");
                break;

            default:
                // Default implementation for all other devices.
                THIS_DEVICE = createWithDefaultPostfixes("com.android.deskclock.ALARM_");
        }
    }

    public final String Alert;
    public final String Dismiss;
    public final String Done;
    public final String Snooze;

    private DeskClockActions(String alert, String dismiss, String done, String snooze) {
        Alert = alert;
        Dismiss = dismiss;
        Done = done;
        Snooze = snooze;
    }

    /**
     * For example, the base com.android.deskclock.ALARM_ gives Alert =
     * com.android.deskclock.ALARM_ALERT and Snooze = com.android.deskclock.ALARM_SNOOZE.
     */
    private static DeskClockActions createWithDefaultPostfixes(String baseTemplate) {
        return new DeskClockActions(
                baseTemplate + DEFAULT_ALERT_POSTFIX,
                baseTemplate + DEFAULT_DISMISS_POSTFIX,
                baseTemplate + DEFAULT_DONE_POSTFIX,
                baseTemplate + DEFAULT_SNOOZE_POSTFIX
        );
    }
}
