/*
 * Holds the static default bodies for the two LockScreenAdPackageListener callbacks, each taking
 * the listener as _this; both defaults do nothing.
 */
package com.misarel.lockscreen.core.instance;

public final class AdPackageListenerDefaults {

    // ------------------------
    // LockScreenAdPackageListener defaults
    // ------------------------

    public static void onAdPackageAssigned(LockScreenAdPackageListener _this, IAdPackage adPackage) {

    }

    public static void onAdPackageUnassigned(LockScreenAdPackageListener _this, IAdPackage adPackage) {

    }
}
