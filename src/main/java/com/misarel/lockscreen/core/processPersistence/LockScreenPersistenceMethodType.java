/*
 * Lists the persistence methods the lock screen can use and holds the one currently auto-selected
 * in AutoSelection. evaluateAutoSelection derives the choice from init state, feature flags,
 * screen state and the liveness of presence and activity instances. The choice is recomputed once
 * after app init, whenever the persistent background notification flag's output changes, whenever
 * activity liveness changes, and whenever package code calls reevaluate. Observers read and listen
 * to AutoSelection; only this enum writes it.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenFeatureManager;
import com.misarel.lockscreen.core.presence.LockScreenPresenceScope;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.init.InvokeOnInit;

public enum LockScreenPersistenceMethodType
{
    PASSIVE,
    BACKGROUND_ACTIVITY,
    INITIATION_FOREGROUND_SERVICE,
    PERSISTENT_FOREGROUND_SERVICE,

    ;


    ////////// Static ////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // Static.AutoSelection
    //
    private static final ChangeNotifyingProperty<LockScreenPersistenceMethodType> autoSelection =
        new ChangeNotifyingProperty<>(null);

    /**
     * Public read-only view of autoSelection. It is constructed holding null, and stays null until
     * the first reevaluation stores a value.
     */
    public static final
    IChangeNotifyingReadableProperty<LockScreenPersistenceMethodType> AutoSelection =
        autoSelection
            .setStaticNamespace(LockScreenPersistenceMethodType.class)
            .setDisplayName("AutoSelection")
    ;



    ///////////////////////////////////////////////////////////////////////////
    // Static.on___
    //
    /**
     * <p>
     * Re-evaluates the auto-selected persistence method.
     * </p>
     */
    static void reevaluate() {
        reevaluateAutoSelection();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Static.evaluate___
    //
    private static LockScreenPersistenceMethodType evaluateAutoSelection() {
        // Rules are checked in priority order and the first match wins. Example: init complete,
        // persistent notification off, onboarding met, screen on, no live presence instance, no
        // live activity: every check falls through and the result is
        // INITIATION_FOREGROUND_SERVICE.
        if (!LockScreenAppEnv.get().isInitCompleted())
            return PASSIVE;

        // Checked before onboarding and screen state, so an enabled persistent notification
        // overrides both.
        if (LockScreenFeatureManager.IsPersistentBackgroundNotificationEnabled.isTrue())
            return PERSISTENT_FOREGROUND_SERVICE;

        if (LockScreenFeatureManager.AreLockScreenOnboardingRequirementsMet.isFalse())
            return PASSIVE;

        // With the screen off, BACKGROUND_ACTIVITY wins regardless of presence or activity state.
        if (LockScreenAppEnv.get().ScreenState.isTurnedOff())
            return BACKGROUND_ACTIVITY;

        // A live presence instance picks BACKGROUND_ACTIVITY only when the system lock screen is
        // absent; otherwise evaluation continues to the activity check.
        if (LockScreenPresenceScope.IsInstanceAlive.get())
            if (!LockScreenAppEnv.get().isSystemLockScreenPresent())
                return BACKGROUND_ACTIVITY;

        // If any app activity is alive, PASSIVE is returned before the foreground-service
        // fallback.
        if (LockScreenAppEnv.get().AppActivityTracker.IsAnyInstanceAlive.get())
            return PASSIVE;

        return INITIATION_FOREGROUND_SERVICE;
    }


    @InvokeOnInit.Late
    private static void onInit() {
        // Runs the first evaluation after init has completed; an evaluation before that would stop
        // at the first rule and yield PASSIVE.
        LockScreenAppEnv.get().invokePostInit(PersistenceMethodReevaluateAction.INSTANCE);

        // The callback ignores the new flag value and recomputes from all inputs.
        LockScreenFeatureManager.IsPersistentBackgroundNotificationEnabled
            .addOnOutputChangedCallback(isTrue -> reevaluateAutoSelection());

        // Going dead is evaluated too, so the priority checks decide the selected method.
        LockScreenAppEnv.get().AppActivityTracker.IsAnyInstanceAlive
            .addOnChangedEventCallback(isAlive -> reevaluateAutoSelection());
    }


    ///////////////////////////////////////////////////////////////////////////
    // Static.reevaluate___
    //
    private static void reevaluateAutoSelection() {
        // Always recomputes from the current state instead of adjusting the previous value, so the
        // triggers can fire in any order.
        autoSelection.set(evaluateAutoSelection());
    }
}
