package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action;

/**
 * Event whose callbacks can be tied to another event or a scope.
 */
public interface IScopeableEvent<TCallback> extends IEvent<TCallback> {

    /**
     * Adds a callback that is automatically removed when the specified event fires once.
     *
     * @param arg The event.
     * @param callback The callback.
     */
    void addCallbackRemovedOn(IEvent<Action> arg, TCallback callback);

    /**
     * Adds a callback that is automatically removed when the specified scope is destroyed.
     *
     * @param arg The scope.
     * @param callback The callback.
     */
    void addScopedCallback(IScopeHolder arg, TCallback callback);

}
