/*
 * An Activity-proxy view of a running lock screen. It covers component attachment and lookup,
 * whether the lock screen is presented or rendered, the configured interaction and scroll modes,
 * the current UI stage and tutorial state, the featured ad and an event bus for signals. The
 * convenience queries are default methods that forward to LockScreenSignalDefaults with this, so
 * implementations need only the abstract members.
 */
package com.misarel.lockscreen.core.instance;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.configs.ILockScreenConfig;
import com.misarel.mx.android.uiUtil.abstraction.IActivityProxy;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventBusUtil.IInvokableActionEventBus;

import java.util.ArrayList;

public interface ILockScreen
extends IActivityProxy
{
    void attachComponent(ILockScreenComponent componentEntity);

    void detachComponent(ILockScreenComponent componentEntity);

    /**
     * Returns null when no component of the type is found. The result is an unchecked cast to T.
     */
    @Nullable
    default <T> T tryGetComponentOfType(Class<T> type) {
        return (T) LockScreenSignalDefaults.tryGetComponentOfType(this, type);
    }

    <T> ArrayList<T> getComponentsOfType(Class<T> type);

    default <T> void forEachComponentOfType(Class<T> type, Action1<T> action) {
        LockScreenSignalDefaults.forEachComponentOfType(this, type, action);
    }

    default <T> int getComponentCountOfType(Class<T> type) {
        return LockScreenSignalDefaults.getComponentCountOfType(this, type);
    }

    boolean isBeingPresented();

    boolean isBeingRendered();

    ILockScreenConfig getConfig();

    LockScreenUiStage getCurrentUiStage();

    FirstUnlockTutorialState getCurrentFirstUnlockTutorialState();

    /**
     * The bus that broadcastSignal and tryBroadcastSignal deliver signals through.
     */
    IInvokableActionEventBus<Object> getEventBus();

    default void broadcastSignal(LockScreenSignal signal) {
        LockScreenSignalDefaults.broadcastSignal(this, signal);
    }

    /**
     * The boolean-returning variant of broadcastSignal, which reports its outcome instead of
     * returning nothing.
     */
    default boolean tryBroadcastSignal(LockScreenSignal signal) {
        return LockScreenSignalDefaults.tryBroadcastSignal(this, signal);
    }

    default boolean isCurrentUiStage(LockScreenUiStage uiStage) {
        return LockScreenSignalDefaults.isCurrentUiStage(this, uiStage);
    }

    default boolean isPassCodePromptPending() {
        return LockScreenSignalDefaults.isPassCodePromptPending(this);
    }

    IAdBase getFeaturedAd();

    /**
     * May be null. The interaction mode for a specific ad comes from
     * getConfiguredInteractionModeFor.
     */
    @Nullable
    default LockScreenConfiguration.InteractionMode getCurrentlyConfiguredInteractionMode() {
        return LockScreenSignalDefaults.getCurrentlyConfiguredInteractionMode(this);
    }

    default LockScreenConfiguration.InteractionMode getConfiguredInteractionModeFor(IAdBase adPackage) {
        return LockScreenSignalDefaults.getConfiguredInteractionModeFor(this, adPackage);
    }

    default boolean isConfiguredContentScrollMode(LockScreenConfiguration.ScrollMode mode) {
        return LockScreenSignalDefaults.isConfiguredContentScrollMode(this, mode);
    }
}
