package com.misarel.lockscreen.core.instance;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.configs.ILockScreenConfig;
import com.misarel.mx.android.uiUtil.abstraction.IActivityProxy;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventBusUtil.IInvokableActionEventBus;

import java.util.ArrayList;

/**
 * A lock screen as seen by its components: component lookup, state queries and the signal event
 * bus.
 */
public interface ILockScreen
extends IActivityProxy
{
    void attachComponent(ILockScreenComponent componentEntity);

    void detachComponent(ILockScreenComponent componentEntity);

    /**
     * Returns null when no component of the type is attached.
     */
    @Nullable
    <T> T tryGetComponentOfType(Class<T> type);

    <T> ArrayList<T> getComponentsOfType(Class<T> type);

    <T> void forEachComponentOfType(Class<T> type, Action1<T> action);

    <T> int getComponentCountOfType(Class<T> type);

    boolean isBeingPresented();

    boolean isBeingRendered();

    ILockScreenConfig getConfig();

    LockScreenUiStage getCurrentUiStage();

    FirstUnlockTutorialState getCurrentFirstUnlockTutorialState();

    IInvokableActionEventBus<Object> getEventBus();

    /**
     * tryBroadcastSignal returns a boolean, unlike broadcastSignal.
     */
    void broadcastSignal(LockScreenSignal signal);

    boolean tryBroadcastSignal(LockScreenSignal signal);

    boolean isCurrentUiStage(LockScreenUiStage uiStage);

    boolean isPassCodePromptPending();

    IAdBase getFeaturedAd();

    /**
     * May be null.
     */
    @Nullable
    LockScreenConfiguration.InteractionMode getCurrentlyConfiguredInteractionMode();

    LockScreenConfiguration.InteractionMode getConfiguredInteractionModeFor(IAdBase adPackage);

    boolean isConfiguredContentScrollMode(LockScreenConfiguration.ScrollMode mode);
}
