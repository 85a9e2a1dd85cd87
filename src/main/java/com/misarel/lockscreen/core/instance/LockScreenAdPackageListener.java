package com.misarel.lockscreen.core.instance;

/**
 * Lock screen component told when a content package is assigned to or taken from its lock screen.
 */
public interface LockScreenAdPackageListener {

    /**
     * Both defaults forward to AdPackageListenerDefaults; override them to react to a package
     * change.
     */
    default void onAdPackageAssigned(IAdPackage adPackage) {
        AdPackageListenerDefaults.onAdPackageAssigned(this, adPackage);
    }

    default void onAdPackageUnassigned(IAdPackage adPackage) {
        AdPackageListenerDefaults.onAdPackageUnassigned(this, adPackage);
    }
}
