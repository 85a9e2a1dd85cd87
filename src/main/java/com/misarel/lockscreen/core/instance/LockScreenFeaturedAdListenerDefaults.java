/*
 * Holds empty default bodies for the three LockScreenFeaturedAdListener callbacks: transition
 * start, commit and end. Only the commit callback carries data, the FeaturedAdTransitionCommit
 * signal and whether the transition is animated, and this default discards both.
 */
package com.misarel.lockscreen.core.instance;

public final class LockScreenFeaturedAdListenerDefaults {

    // ------------------------
    // onLockScreenFeaturedAdTransitionStart default
    // ------------------------

    public static void onLockScreenFeaturedAdTransitionStart(LockScreenFeaturedAdListener _this) {

    }

    // ------------------------
    // onLockScreenFeaturedAdTransitionCommit default
    // ------------------------

    public static void onLockScreenFeaturedAdTransitionCommit(
            LockScreenFeaturedAdListener _this,
            LockScreenSignal.FeaturedAdTransitionCommit commitSignal,
            boolean isAnimated) {

    }

    // ------------------------
    // onLockScreenFeaturedAdTransitionEnd default
    // ------------------------

    public static void onLockScreenFeaturedAdTransitionEnd(LockScreenFeaturedAdListener _this) {

    }
}
