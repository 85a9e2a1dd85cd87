package com.misarel.homeui.api;

import com.misarel.sdk.javalib.configuration.PropertyKey;

/**
 * Keys are typed by DataType; the easy name doubles as the key's identity, so two keys should not
 * share one.
 */
public class HomeUiProperties<DataType> extends PropertyKey<DataType> {

    /** True while the lock-screen tutorial overlay is to be shown instead of the home module */
    public static final PropertyKey<Boolean> LS_TUTORIAL_OVERLAY = new HomeUiProperties<>("Lock Screen Tutorial Overlay", false).makePersistent();

    /** True while the home tab's tutorial is still to be shown */
    public static final PropertyKey<Boolean> HOME_TUTORIAL_OVERLAY = new HomeUiProperties<>("Home Tutorial Overlay", true).makePersistent();

    /** True while the shop tutorial is shown */
    public static final PropertyKey<Boolean> SHOP_TUTORIAL_OVERLAY = new HomeUiProperties<>("Shop Tutorial Overlay", false).makePersistent();

    /** True once the user marked the lock screen and battery as optimized */
    public static final PropertyKey<Boolean> LS_AND_BATTERY_OPTIMIZED = new HomeUiProperties<>("Lock Screen And Battery Optimized", false).makePersistent();

    /** Snooze state of the lock screen as chosen in the travel settings */
    public static final PropertyKey<SnoozeStatus> LOCK_SCREEN_SNOOZE_STATUS = new HomeUiProperties<>("Lock Screen Snooze Status", SnoozeStatus.LOCKSCREEN_ENABLED).makePersistent();

    /** The end date of a custom snooze, as shown to the user */
    public static final PropertyKey<String> LOCK_SCREEN_SNOOZE_DATE = new HomeUiProperties<>("Lock Screen Snooze Date", "").makePersistent();

    /**
     * A key returns its default value until a value is set. HOME_TUTORIAL_OVERLAY starts true, so
     * the home tutorial shows until it finishes. The other tutorial flags start false and are set
     * only on demand. makePersistent marks the key as persisted, and every key declared here is.
     */
    public HomeUiProperties(String easyName, DataType defaultValue) {
        super(easyName, defaultValue);
    }
}
