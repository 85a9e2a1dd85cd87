/*
 * Declares the life cycle and UI stage callbacks a lock screen component receives, plus two
 * runtime annotations that mark component classes and those limited to one instance per lock
 * screen. Each default method passes this and its arguments to the matching static method of
 * LockScreenComponentDefaults, so the fallback behaviour lives in one class and overriding a
 * callback replaces that forwarding. Exit-related callbacks carry the exit scope, and the commit
 * callbacks carry the new UI stage, tutorial state or exit scope being committed.
 */
package com.misarel.lockscreen.core.instance;

import androidx.annotation.CallSuper;

import com.misarel.mx.java.time.TimeSpan;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Part of a lock screen instance that is told about its life cycle and UI stage changes; every
 * callback is a no-op unless overridden (bodies in LockScreenComponentDefaults).
 */
public interface ILockScreenComponent {

    /**
     * Marks the classes whose instances may be attached to a lock screen.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Implementation {}

    /**
     * Marks component classes of which one lock screen holds a single instance.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface DisallowMultipleInstances {}

    default void onLockScreenHardReset() {
        LockScreenComponentDefaults.onLockScreenHardReset(this);
    }

    default void onLockScreenSoftReset() {
        LockScreenComponentDefaults.onLockScreenSoftReset(this);
    }

    @Deprecated
    default void onLockScreenReset(boolean animate) {
        LockScreenComponentDefaults.onLockScreenReset(this, animate);
    }

    @Deprecated
    @CallSuper
    default void onLockScreenReset() {
        LockScreenComponentDefaults.onLockScreenReset(this);
    }

    default void onLockScreenPresentationStart() {
        LockScreenComponentDefaults.onLockScreenPresentationStart(this);
    }

    default void onLockScreenRenderingStart() {
        LockScreenComponentDefaults.onLockScreenRenderingStart(this);
    }

    default void onLockScreenRenderingStop() {
        LockScreenComponentDefaults.onLockScreenRenderingStop(this);
    }

    default void onLockScreenPresentationStop() {
        LockScreenComponentDefaults.onLockScreenPresentationStop(this);
    }

    /**
     * The exit scope is handed to the defaults unchanged, so they see the same scope object as the
     * component.
     */
    default void onLockScreenTapToExitStart(LockScreenExitScope exitScope) {
        LockScreenComponentDefaults.onLockScreenTapToExitStart(this, exitScope);
    }

    default void onLockScreenTapToExitEnd(boolean wasCancelled) {
        LockScreenComponentDefaults.onLockScreenTapToExitEnd(this, wasCancelled);
    }

    default void onLockScreenPassCodePromptStart(LockScreenExitScope exitScope) {
        LockScreenComponentDefaults.onLockScreenPassCodePromptStart(this, exitScope);
    }

    default void onLockScreenPassCodeAuthorized(LockScreenExitScope exitScope) {
        LockScreenComponentDefaults.onLockScreenPassCodeAuthorized(this, exitScope);
    }

    default void onLockScreenPreInstanceTermination(LockScreenExitScope exitScope) {
        LockScreenComponentDefaults.onLockScreenPreInstanceTermination(this, exitScope);
    }

    default void onLockScreenInstanceTermination(LockScreenExitScope exitScope) {
        LockScreenComponentDefaults.onLockScreenInstanceTermination(this, exitScope);
    }

    default void onLockScreenPostExitTutorialStart() {
        LockScreenComponentDefaults.onLockScreenPostExitTutorialStart(this);
    }

    /**
     * The duration is only an estimate, so a component that times its own animation by it should
     * not depend on the exit animation ending at exactly that point.
     */
    default void onLockScreenExitAnimStart(TimeSpan estimatedExitAnimDuration) {
        LockScreenComponentDefaults.onLockScreenExitAnimStart(this, estimatedExitAnimDuration);
    }

    /**
     * The animate flag is forwarded as given, so an override that ignores it loses the choice
     * between an animated and an immediate stage change.
     */
    default void onLockScreenUiStageChangeCommit(LockScreenUiStage newUiStage, boolean animate) {
        LockScreenComponentDefaults.onLockScreenUiStageChangeCommit(this, newUiStage, animate);
    }

    default void onLockScreenFirstUnlockTutorialStateChangeCommit(FirstUnlockTutorialState newFirstUnlockTutorialState) {
        LockScreenComponentDefaults.onLockScreenFirstUnlockTutorialStateChangeCommit(this, newFirstUnlockTutorialState);
    }

    default void onLockScreenExitCommit(LockScreenExitScope currentExitScope) {
        LockScreenComponentDefaults.onLockScreenExitCommit(this, currentExitScope);
    }
}
