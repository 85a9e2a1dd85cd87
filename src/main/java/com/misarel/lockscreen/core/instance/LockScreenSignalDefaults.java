/*
 * Holds the static defaults for ILockScreen, which build convenience queries and signalling on top
 * of its core accessors: config, featured ad, current UI stage, component lists, the event bus and
 * the destroyed flag. Each helper calls back through _this, so these defaults see whatever an
 * implementation's overrides of those accessors return.
 */
package com.misarel.lockscreen.core.instance;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.mx.java.elements.primitive.Action1;

import java.util.ArrayList;

public final class LockScreenSignalDefaults {

    // ------------------------
    // ILockScreen defaults
    // ------------------------

    public static LockScreenConfiguration.InteractionMode getConfiguredInteractionModeFor(
            ILockScreen _this, IAdBase adBase) {
        return _this.getConfig().getInteractionModeFor(adBase);
    }

    @Nullable
    public static LockScreenConfiguration.InteractionMode getCurrentlyConfiguredInteractionMode(
            ILockScreen _this) {
        IAdBase featuredAd = _this.getFeaturedAd();

        // With no featured ad there is nothing to look up, so null is returned instead of passing
        // null to the config.
        if (featuredAd == null) {
            return null;
        }

        // The call goes through _this so that an overridden getConfiguredInteractionModeFor is
        // honoured.
        return _this.getConfiguredInteractionModeFor(featuredAd);
    }

    public static boolean isConfiguredContentScrollMode(
            ILockScreen _this, LockScreenConfiguration.ScrollMode scrollModeToProbe) {
        return _this.getConfig().getContentScrollMode() == scrollModeToProbe;
    }

    public static boolean isCurrentUiStage(ILockScreen _this, LockScreenUiStage uiStageToProbe) {
        return _this.getCurrentUiStage() == uiStageToProbe;
    }

    public static boolean isPassCodePromptPending(ILockScreen _this) {
        // A prompt is pending only when pass-code protection is on and the current stage is not
        // yet past authorization. Without protection the result is always false.
        return (_this.getConfig().hasPassCodeProtection()
                && !_this.getCurrentUiStage().isAfterPassCodeAuthorization());
    }

    @Nullable
    public static Object tryGetComponentOfType(ILockScreen _this, Class componentType) {
        ArrayList components = _this.getComponentsOfType(componentType);
        // Returns the first match in list order, or null when none is registered. It does not
        // check that at most one exists.
        return components.isEmpty() ? null : components.get(0);
    }

    public static void forEachComponentOfType(
            ILockScreen _this, Class componentType, Action1 callback) {
        for (Object component : _this.getComponentsOfType(componentType)) {
            callback.invoke(component);
        }
    }

    public static void broadcastSignal(ILockScreen _this, LockScreenSignal signalToBroadcast) {
        // Hands the signal to the event bus with no destroyed check; tryBroadcastSignal adds that
        // guard.
        _this.getEventBus().invokeImplicit(signalToBroadcast);
    }

    public static boolean tryBroadcastSignal(ILockScreen _this, LockScreenSignal signalToBroadcast) {
        // Once the lock screen reports it is destroyed, the broadcast is skipped and false is
        // returned, so the caller can tell the signal was dropped.
        if (!_this.__isDestroyed()) {
            _this.broadcastSignal(signalToBroadcast);
            return true;
        }

        return false;
    }

    public static int getComponentCountOfType(ILockScreen _this, Class componentType) {
        return _this.getComponentsOfType(componentType).size();
    }
}
