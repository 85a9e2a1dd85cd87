/*
 * Holds the static default bodies for the ILockScreenComponent lifecycle callbacks, each taking
 * the component as _this. All but one are empty, so a component reacts only to the events it
 * overrides. The deprecated parameterless onLockScreenReset is the only default with a body, and
 * it forwards to the boolean overload with false.
 */
package com.misarel.lockscreen.core.instance;

import androidx.annotation.CallSuper;

import com.misarel.mx.java.time.TimeSpan;

public final class LockScreenComponentDefaults {

    // ------------------------
    // ILockScreenComponent defaults
    // ------------------------

    public static void onLockScreenHardReset(ILockScreenComponent _this) {}

    public static void onLockScreenSoftReset(ILockScreenComponent _this) {}

    /**
     * Empty deprecated default; the parameterless overload below calls into it.
     */
    @Deprecated
    public static void onLockScreenReset(ILockScreenComponent _this, boolean animate) {}

    @Deprecated
    @CallSuper
    public static void onLockScreenReset(ILockScreenComponent _this) {
        // The call goes through _this rather than the empty default above, so a component that
        // overrides onLockScreenReset(boolean) still receives the legacy no-argument reset, with
        // animation off.
        _this.onLockScreenReset(false);
    }

    public static void onLockScreenPresentationStart(ILockScreenComponent _this) {}

    public static void onLockScreenRenderingStart(ILockScreenComponent _this) {}

    public static void onLockScreenRenderingStop(ILockScreenComponent _this) {}

    public static void onLockScreenPresentationStop(ILockScreenComponent _this) {}

    public static void onLockScreenTapToExitStart(ILockScreenComponent _this, LockScreenExitScope exitScope) {}

    public static void onLockScreenTapToExitEnd(ILockScreenComponent _this, boolean wasCancelled) {}

    public static void onLockScreenPassCodePromptStart(ILockScreenComponent _this, LockScreenExitScope exitScope) {}

    public static void onLockScreenPassCodeAuthorized(ILockScreenComponent _this, LockScreenExitScope exitScope) {}

    public static void onLockScreenPreInstanceTermination(
            ILockScreenComponent _this, LockScreenExitScope exitScope) {}

    public static void onLockScreenInstanceTermination(
            ILockScreenComponent _this, LockScreenExitScope exitScope) {}

    public static void onLockScreenPostExitTutorialStart(ILockScreenComponent _this) {}

    /**
     * The estimated duration is passed in for components to use; this default ignores it.
     */
    public static void onLockScreenExitAnimStart(
            ILockScreenComponent _this, TimeSpan estimatedExitAnimDuration) {}

    /**
     * The commit hooks receive the new stage or tutorial state plus an animate flag, and these
     * defaults discard them.
     */
    public static void onLockScreenUiStageChangeCommit(
            ILockScreenComponent _this, LockScreenUiStage newUiStage, boolean animate) {}

    public static void onLockScreenFirstUnlockTutorialStateChangeCommit(
            ILockScreenComponent _this, FirstUnlockTutorialState newFirstUnlockTutorialState) {}

    public static void onLockScreenExitCommit(ILockScreenComponent _this, LockScreenExitScope currentExitScope) {}
}
