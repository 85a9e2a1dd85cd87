/*
 * Defines the lock screen's persisted user preferences as static properties over the app's main
 * SharedPreferences file, with every key under one prefix. Two late-init hooks run after class
 * setup: one registers a debug toggle for the seconds-visibility availability flag and a button
 * that logs the stored system lock screen state. The other subscribes to screen state changes, so
 * each time the screen turns on the current system lock screen state is evaluated and stored.
 * getLastKnownSystemLockScreenState reads that stored value and falls back to UNSPECIFIED when
 * none exists.
 */
package com.misarel.lockscreen.core;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.configs.IDebugControlManager;
import com.misarel.mx.android.environmentUtil.SystemLockScreenState;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.serializationUtil.PersistentEnum;
import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.init.InvokeOnInit;

public final class LockScreenPrefs
{
    /**
     * Declared first because static fields initialize in textual order and every property below
     * passes it to setFile.
     */
    private static final SharedPreferences file = LockScreenAppEnv.get().MainPrefs;

    /**
     * Prepended to every key below; changing it makes previously stored values unreachable under
     * the new keys.
     */
    private static final String SHARED_PREF_KEY_PREFIX = "com.misarel.android.lockScreen.LockScreenPreferences.";

    private LockScreenPrefs() { }

    public static final IChangeNotifyingProperty<Boolean> IsParallaxingEnabled =
            PersistentBoolean.constructNew()
                    .setFile(file)
                    .setKey(SHARED_PREF_KEY_PREFIX + "IS_PARALLAXING_ENABLED")
                    .setNonNull()
                    .setInitialValue(false);

    public static final IChangeNotifyingProperty<Boolean> InvertParallaxOffset =
            PersistentBoolean.constructNew()
                    .setFile(file)
                    .setKey(SHARED_PREF_KEY_PREFIX + "INVERT_PARALLAX_OFFSET")
                    .setNonNull()
                    .setInitialValue(false);

    public static final IChangeNotifyingProperty<Boolean> IsMultilayerPrototypeImageEnabled =
            PersistentBoolean.constructNew()
                    .setFile(file)
                    .setKey(SHARED_PREF_KEY_PREFIX + "IS_MULTILAYER_PROTOTYPE_IMAGE_ENABLED")
                    .setNonNull()
                    .setInitialValue(false);

    /**
     * Stays null until the first screen-on evaluation; it is private so that readers go through
     * getLastKnownSystemLockScreenState.
     */
    private static final PersistentEnum<SystemLockScreenState> lastKnownSystemLockScreenState =
            PersistentEnum.constructNew(SystemLockScreenState.class)
                    .setFile(file)
                    .setKey(SHARED_PREF_KEY_PREFIX + "LockScreenPrefs.LastKnownSystemLockScreenState")
                    .setNullable()
                    .setInitialValue(null);

    /**
     * By the time this hook runs, class initialization has already set
     * isSecondsVisibilityAvailable, even though that field is declared further down.
     */
    @InvokeOnInit.Late
    private static void debugUtil_onInit()
    {
        final IDebugControlManager dcm = LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager;
        final IDebugControlGroup group = IDebugControlGroup.LOCK_SCREEN;

        dcm.registerToggle(group, "Is Lock Screen Clock Seconds Visibility Available?", isSecondsVisibilityAvailable);

        dcm.registerButton(group, "Log last-known system lock screen state", (activity) -> {
            // Logs null when no state has been stored yet, rather than calling name() on a missing
            // value.
            Logger.DIRECT.i(LockScreenPrefs.class, "Last-known system lock screen state: " + (lastKnownSystemLockScreenState.get() == null ? null : lastKnownSystemLockScreenState.get().name()));
        });
    }

    /**
     * Starts out equal to the debuggable state, so debuggable installs have the option available
     * by default; writes go through this private field, while callers get the read-only alias
     * below.
     */
    private static final IChangeNotifyingProperty<Boolean> isSecondsVisibilityAvailable =
            PersistentBoolean.constructNew()
            .setFile(file)
            .setKey(SHARED_PREF_KEY_PREFIX + "isSecondsVisibilityAvailable")
            .setNonNull()
            .setInitialValue(LockScreenAppEnvOps.isDebuggable());
    public static final IReadableProperty<Boolean> IsSecondsVisibilityAvailable = isSecondsVisibilityAvailable;

    public static final IChangeNotifyingProperty<Boolean> AreSecondsVisible =
            PersistentBoolean.constructNew()
            .setFile(file)
            .setKey(SHARED_PREF_KEY_PREFIX + "AreSecondsVisible")
            .setNonNull()
            .setInitialValue(false);

    public static final IChangeNotifyingProperty<Boolean> UserOptedOutOfPersistentNotification =
            PersistentBoolean.constructNew()
            .setFile(file)
            .setKey(SHARED_PREF_KEY_PREFIX + "UserOptedOutOfPersistentNotification")
            .setNonNull()
            .setInitialValue(false);

    @NonNull
    public static SystemLockScreenState getLastKnownSystemLockScreenState()
    {
        // Never returns null: a missing stored value is mapped to UNSPECIFIED.
        return
                lastKnownSystemLockScreenState.hasValue()
                ? lastKnownSystemLockScreenState.get()
                : SystemLockScreenState.UNSPECIFIED;
    }

    // region onInit

    @InvokeOnInit.Late
    private static void onInit()
    {
        // The callback runs after every screen state change, including turning off, which is why
        // updateIfScreenTurnedOn checks the state first.
        LockScreenAppEnv.get().ScreenState.IsTurnedOn_PostStateChange.addCallback(LockScreenPrefs::updateIfScreenTurnedOn);
    }

    private static void updateIfScreenTurnedOn()
    {
        // Screen-off changes are ignored, so the state is evaluated only when the screen turns on.
        if(!LockScreenAppEnv.get().ScreenState.IsTurnedOn.get()) return;

        updateCurrentSystemLockScreenState();
    }

    private static void updateCurrentSystemLockScreenState()
    {
        // Overwrites the previously stored state on each evaluation, keeping only the most recent
        // one.
        lastKnownSystemLockScreenState.set(SystemLockScreenState.evaluateFor(LockScreenAppEnv.getApplication()));
    }

    // endregion
}
