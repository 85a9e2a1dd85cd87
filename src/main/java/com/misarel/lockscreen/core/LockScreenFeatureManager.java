/*
 * Computes the maximum supported aspect ratio from the debug override and the app config, and
 * defines three named AND expressions that gate onboarding and the two background notifications.
 * Both notification expressions depend on the onboarding expression, which in turn depends on the
 * draw-overlays permission property being true. Static fields and the static block run in textual
 * order at class load, so the expressions already exist when the block adds a false constant to
 * each notification expression if the app config disables background notifications.
 */
package com.misarel.lockscreen.core;

import com.misarel.mx.java.evaluationUtil.DynamicMultiExpressionAND;

public final class LockScreenFeatureManager
{
    /**
     * For example, with the debug flag set this returns 16/9, about 1.778; with it cleared it
     * returns the config's maxSupportedAspectRatio unchanged.
     */
    public static float evaluateMaxSupportedAspectRatio()
    {
        final boolean forceMaxAspectRatio__16_9 = LockScreenAppEnv.get().LockScreenDebugPrefs.ForceMaxAspectRatio__16_9.get();

        return
                forceMaxAspectRatio__16_9
              ? 16f / 9f
              : LockScreenAppEnv.getLockScreenAppConfig().maxSupportedAspectRatio;
    }

    /**
     * The permission property is expected to be true; the message describes the case where it is
     * not.
     */
    public static final DynamicMultiExpressionAND AreLockScreenOnboardingRequirementsMet = new DynamicMultiExpressionAND()
            .setStaticNamespace(LockScreenFeatureManager.class)
            .setDisplayName("AreLockScreenOnboardingRequirementsMet")
            .addDynamicSubExpression(
                    LockScreenAppEnv.get().IsDrawOverlaysPermissionGranted,
                    true,
                    "'Can-draw-overlays' permission not granted."
            );

    /**
     * Nests the onboarding expression, so the notification is enabled only while onboarding
     * requirements are met.
     */
    public static final DynamicMultiExpressionAND IsPostLaunchBackgroundNotificationEnabled = new DynamicMultiExpressionAND()
            .setStaticNamespace(LockScreenFeatureManager.class)
            .setDisplayName("IsPostLaunchBackgroundNotificationEnabled")
            .addDynamicSubExpression(
                    AreLockScreenOnboardingRequirementsMet,
                    true
            );

    public static final DynamicMultiExpressionAND IsPersistentBackgroundNotificationEnabled = new DynamicMultiExpressionAND()
            .setStaticNamespace(LockScreenFeatureManager.class)
            .setDisplayName("IsPersistentBackgroundNotificationEnabled")
            .addDynamicSubExpression(
                    AreLockScreenOnboardingRequirementsMet,
                    true
            );

    static {
        // Adding a false constant makes each AND false regardless of the permission state, so both
        // notifications stay disabled for this configuration.
        if(!LockScreenAppEnv.getLockScreenAppConfig().backgroundNotifConfig.isEnabled)
        {
            IsPostLaunchBackgroundNotificationEnabled.addFalseConst(new Object());
            IsPersistentBackgroundNotificationEnabled.addFalseConst(new Object());
        }
    }

    private LockScreenFeatureManager() { }
}
