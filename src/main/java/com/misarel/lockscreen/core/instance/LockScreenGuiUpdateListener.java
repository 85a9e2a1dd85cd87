/*
 * Per-frame hooks for presentation and render updates. Each two-argument default drops msDelta and
 * calls the one-argument form, so an override of the two-argument form must call super for the
 * one-argument form to still run.
 */
package com.misarel.lockscreen.core.instance;

import androidx.annotation.CallSuper;

public interface LockScreenGuiUpdateListener {
    @CallSuper
    default void onLockScreenPresentationUpdate(double progress, long msDelta) {
        /* call onLockScreenPresentationUpdate(double); */
        onLockScreenPresentationUpdate(progress);
    }

    default void onLockScreenPresentationUpdate(double progress) {}

    @CallSuper
    default void onLockScreenRenderUpdate(double progress, long msDelta) {
        /* call onLockScreenRenderUpdate(double); */
        onLockScreenRenderUpdate(progress);
    }

    default void onLockScreenRenderUpdate(double progress) {}
}
