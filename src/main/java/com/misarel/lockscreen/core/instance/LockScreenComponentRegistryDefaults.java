/*
 * Holds the static defaults for ICompositedLockScreen, which forward each query to one of three
 * objects the lock screen exposes. Component attach, detach and type lookup go to lscm(). UI
 * stage, tutorial state, featured ad and the rendering and presentation flags go to lssm().
 * getConfig returns cfg(). No state is kept here.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.configs.ILockScreenConfig;

import java.util.ArrayList;

public final class LockScreenComponentRegistryDefaults {

    // ------------------------
    // ICompositedLockScreen defaults
    // ------------------------

    public static void attachComponent(ICompositedLockScreen _this, ILockScreenComponent newComponent) {
        _this.lscm().attachComponent(newComponent);
    }

    public static void detachComponent(ICompositedLockScreen _this, ILockScreenComponent component) {
        _this.lscm().detachComponent(component);
    }

    /**
     * The raw, untyped ArrayList from lscm() is returned unchanged.
     */
    public static ArrayList getComponentsOfType(ICompositedLockScreen _this, Class componentType) {
        return _this.lscm().getComponentsOfType(componentType);
    }

    public static LockScreenUiStage getCurrentUiStage(ICompositedLockScreen _this) {
        return _this.lssm().getCurrentUiStage();
    }

    public static FirstUnlockTutorialState getCurrentFirstUnlockTutorialState(ICompositedLockScreen _this) {
        return _this.lssm().getCurrentFirstUnlockTutorialState();
    }

    public static IAdBase getFeaturedAd(ICompositedLockScreen _this) {
        return _this.lssm().getFeaturedAd();
    }

    public static boolean isBeingRendered(ICompositedLockScreen _this) {
        return _this.lssm().isBeingRendered();
    }

    public static boolean isBeingPresented(ICompositedLockScreen _this) {
        return _this.lssm().isBeingPresented();
    }

    public static ILockScreenConfig getConfig(ICompositedLockScreen _this) {
        return _this.cfg();
    }
}
