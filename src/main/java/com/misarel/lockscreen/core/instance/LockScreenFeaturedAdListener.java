/*
 * Callbacks for the start, end and commit of a featured ad transition; every method defaults to
 * doing nothing, so implementers override only what they need.
 */
package com.misarel.lockscreen.core.instance;

public interface LockScreenFeaturedAdListener {
    default void onLockScreenFeaturedAdTransitionStart() { /*Noop*/ }
    default void onLockScreenFeaturedAdTransitionEnd() { /*Noop*/ }
    default void onLockScreenFeaturedAdTransitionCommit(LockScreenSignal.FeaturedAdTransitionCommit commit, boolean willRevert) { /*Noop*/ }
}
