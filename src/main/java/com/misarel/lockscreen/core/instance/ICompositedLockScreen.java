/*
 * A lock screen assembled from a config, a component manager and a state manager. Default methods
 * here implement the component registry, the presentation and rendering flags, the UI stage, the
 * tutorial state, the config and the featured-ad queries of ILockScreen. Each one forwards to
 * LockScreenComponentRegistryDefaults with this, so an implementer supplies only cfg, lscm, lssm
 * and the remaining ILockScreen methods such as getEventBus.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.configs.ILockScreenConfig;

import java.util.ArrayList;

public interface ICompositedLockScreen
extends ILockScreen
{
    /**
     * Read by the forwarding defaults. getConfig also goes through
     * LockScreenComponentRegistryDefaults rather than returning this directly.
     */
    ILockScreenConfig cfg();

    @Override
    default void attachComponent(ILockScreenComponent componentEntity) {
        LockScreenComponentRegistryDefaults.attachComponent(this, componentEntity);
    }

    LockScreenComponentManager lscm();

    LockScreenStateManager lssm();

    @Override
    default void detachComponent(ILockScreenComponent componentEntity) {
        LockScreenComponentRegistryDefaults.detachComponent(this, componentEntity);
    }

    @Override
    default <T> ArrayList<T> getComponentsOfType(Class<T> type) {
        return LockScreenComponentRegistryDefaults.getComponentsOfType(this, type);
    }

    @Override
    default boolean isBeingPresented() {
        return LockScreenComponentRegistryDefaults.isBeingPresented(this);
    }

    @Override
    default boolean isBeingRendered() {
        return LockScreenComponentRegistryDefaults.isBeingRendered(this);
    }

    @Override
    default ILockScreenConfig getConfig() {
        return LockScreenComponentRegistryDefaults.getConfig(this);
    }

    @Override
    default LockScreenUiStage getCurrentUiStage() {
        return LockScreenComponentRegistryDefaults.getCurrentUiStage(this);
    }

    @Override
    default FirstUnlockTutorialState getCurrentFirstUnlockTutorialState() {
        return LockScreenComponentRegistryDefaults.getCurrentFirstUnlockTutorialState(this);
    }

    @Override
    default IAdBase getFeaturedAd() {
        return LockScreenComponentRegistryDefaults.getFeaturedAd(this);
    }
}
