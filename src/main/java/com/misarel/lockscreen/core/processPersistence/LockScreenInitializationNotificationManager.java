/*
 * Starts or stops LockScreenInitializationNotificationService so that its presence follows one
 * decision. reevaluateAndUpdatePresence is the single entry point, wired as a callback to a
 * persisted debug override, the post-launch background notification feature flag and the
 * auto-selected persistence method. It starts the service when evaluateWhetherShouldBePresent
 * returns true and stops it otherwise. Debug controls expose the override as a toggle, plus a
 * button that starts the service directly without evaluation.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenFeatureManager;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.configs.ToggleOverrideState;
import com.misarel.mx.android.serializationUtil.PersistentEnum;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.init.InvokeOnInit;

final class LockScreenInitializationNotificationManager
{
    //region CONSTANTS

    private static final Logger _Log = Logger.newDefaultInstance()
            .setPolicy(LogPolicy.ALLOW_ALL)
            .setTagFromDisplayNameOf(LockScreenInitializationNotificationManager.class);

    //endregion CONSTANTS

    // region: [Debug-utility] Persistent states

    private static final PersistentEnum<ToggleOverrideState> debugUtil_presenceOverride =
            PersistentEnum.constructNew(ToggleOverrideState.class)
                    .setFile(LockScreenAppEnv.get().MainPrefs)
                    .setKey("com.misarel.android.lockScreen.LockscreenBackgroundNotification.debugUtil_presenceOverride")
                    .setNonNull()
                    .setInitialValue(ToggleOverrideState.OFF);

    // endregion: [Debug-utility] Persistent states

    // region: Initialization

    @InvokeOnInit.Late
    private static void debugUtil_onInit()
    {
        // Any change to the stored override, including one made through the debug toggle
        // registered below, re-runs the evaluation right away.
        debugUtil_presenceOverride.addOnChangedEventCallback(
                ignored -> reevaluateAndUpdatePresence());

        // --------

        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerOverrideToggle(
                IDebugControlGroup.LOCK_SCREEN, "[OVERRIDE] Initialization-notification presence",
                debugUtil_presenceOverride);

        // Starts the service without consulting evaluateWhetherShouldBePresent, so it can run
        // while the evaluation says it should be absent, until the next reevaluation stops it.
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(
                IDebugControlGroup.LOCK_SCREEN, "Force-launch new initalization notification-service",
                ignored -> onStartService());
    }

    // --------

    @InvokeOnInit.ExtraLate
    private static void onInitExtraLate()
    {
        // Hooked at the extra-late stage; every output change of the feature flag triggers a fresh
        // evaluation.
        LockScreenFeatureManager.IsPostLaunchBackgroundNotificationEnabled
                .addOnOutputChangedCallback(ignored -> reevaluateAndUpdatePresence());
    }

    @InvokeOnInit.Late
    private static void onInitLate()
    {
        // A change in the automatically selected persistence method can flip the decision, so it
        // also triggers a reevaluation.
        LockScreenPersistenceMethodType.AutoSelection
                .addOnChangedEventCallback(ignored -> reevaluateAndUpdatePresence());
    }

    // endregion: Initialization

    // region: Processing logic

    private static boolean evaluateWhetherShouldBePresent()
    {
        // The override wins first: DISABLING and ENABLING decide outright, and any other state,
        // such as the initial OFF, falls through to the normal rules below.
        switch (debugUtil_presenceOverride.get())
        {
            case DISABLING:
                return false;

            case ENABLING:
                return true;

            default:
                // Note: Explicit fall-through
        }

        // --------

        if (LockScreenFeatureManager.IsPostLaunchBackgroundNotificationEnabled.isFalse())
            return false;

        // With the feature enabled, presence depends only on the auto-selected method; for example
        // override OFF, feature on and INITIATION_FOREGROUND_SERVICE selected gives true, any
        // other method gives false.
        return LockScreenPersistenceMethodType.AutoSelection.valueEquals(
                LockScreenPersistenceMethodType.INITIATION_FOREGROUND_SERVICE);
    }

    // --------

    private static void onStartService()
    {
        _Log.d("Starting associated foreground service (if present)...");

        LockScreenAppEnv.get().startForegroundCompatService
                (LockScreenInitializationNotificationService.class);
    }

    private static void onStopService()
    {
        _Log.d("Stopping associated foreground service (if present)...");

        LockScreenAppEnv.get().stopService(
                LockScreenInitializationNotificationService.class);
    }

    // --------

    private static void reevaluateAndUpdatePresence()
    {
        // Nothing is cached here: every call issues a start or a stop request whether or not the
        // service is already in that state.
        if (evaluateWhetherShouldBePresent())
            onStartService();
        else
            onStopService();
    }

    // endregion: Processing logic
}
