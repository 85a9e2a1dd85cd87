package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action;

/**
 * Lifetime scope that fires its destroyed event once when it is destroyed.
 */
public interface IScope {

    /**
     * True while destruction runs, before __isDestroyed becomes true.
     */
    boolean __isDestroyInProgress();

    /**
     * Returns whether the scope has been destroyed.
     *
     * @return Whether the scope has been destroyed.
     */
    boolean __isDestroyed();

    /**
     * Throws if the scope has already been destroyed.
     */
    default void _assertIsNotDestroyed() {
        Destroyable._assertIsNotDestroyed(this);
    }

    /**
     * Callback runs when this scope is destroyed.
     */
    default void addOnDestroyedEventCallback(Action callback) {
        Destroyable.addOnDestroyedEventCallback(this, callback);
    }

    /**
     * Adds a destroy event callback scoped relative to the specified scopeHolder.
     *
     * <p>If scopeHolder is destroyed before this scope, the callback is removed as if
     * removeOnDestroyedEventCallback had been called.</p>
     *
     * @param arg The owning scopeHolder. Callback is automatically removed when the owner scope is destroyed.
     * @param callback The callback.
     */
    default void addScopedOnDestroyedEventCallback(IScopeHolder arg, Action callback) {
        Destroyable.addScopedOnDestroyedEventCallback(this, arg, callback);
    }

    IReadableDisplayName getDisplayName();

    /**
     * Event fired on destruction; callbacks may be added through it directly.
     */
    IActionEvent getOnDestroyedEvent();

    /**
     * Removes a destroy event callback.
     *
     * @param callback The callback to remove.
     */
    default void removeOnDestroyedEventCallback(Action callback) {
        Destroyable.removeOnDestroyedEventCallback(this, callback);
    }

}
