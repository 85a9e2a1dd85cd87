package com.misarel.lockscreen.core.instance;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.configs.ILockScreenConfig;

import java.util.ArrayList;

/**
 * A lock screen that also exposes its config and its component and state managers.
 */
public interface ICompositedLockScreen
extends ILockScreen
{
    /**
     * Short accessor. The interface also declares getConfig.
     */
    ILockScreenConfig cfg();

    @Override
    void attachComponent(ILockScreenComponent componentEntity);

    /**
     * lscm and lssm return the component and state managers.
     */
    LockScreenComponentManager lscm();

    LockScreenStateManager lssm();

    @Override
    void detachComponent(ILockScreenComponent componentEntity);

    @Override
    <T> ArrayList<T> getComponentsOfType(Class<T> type);

    @Override
    boolean isBeingPresented();

    @Override
    boolean isBeingRendered();

    @Override
    ILockScreenConfig getConfig();

    @Override
    LockScreenUiStage getCurrentUiStage();

    @Override
    FirstUnlockTutorialState getCurrentFirstUnlockTutorialState();

    @Override
    IAdBase getFeaturedAd();
}
