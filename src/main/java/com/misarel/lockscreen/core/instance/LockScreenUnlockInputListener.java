/*
 * Callbacks for unlock input crossing its threshold in either direction; both default to no-ops.
 */
package com.misarel.lockscreen.core.instance;

@SuppressWarnings("EmptyMethod")
public interface LockScreenUnlockInputListener {

    default void onLockScreenUnlockInputThresholdEnter() {}

    default void onLockScreenUnlockInputThresholdExit() {}

}
