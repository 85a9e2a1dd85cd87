package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action;

/**
 * Event whose callbacks take no arguments; adds one-shot registration on top of scoped callbacks.
 */
public interface IActionEvent extends IScopeableEvent<Action> {

    /**
     * Adds a callback that is automatically destroyed after the event fires
     * once.
     *
     * @param callback The callback.
     */
    default void addSingleTimeCallback(Action callback) {
        ActionEventDefaults.addSingleTimeCallback(this, callback);
    }

}
