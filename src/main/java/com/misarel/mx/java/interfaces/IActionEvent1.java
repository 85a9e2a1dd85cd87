package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Action1;

/**
 * Event whose callbacks receive one argument of type T.
 */
public interface IActionEvent1<T> extends IScopeableEvent<Action1<T>> {

    /**
     * Adds a callback that is automatically destroyed after the event fires
     * once.
     *
     * @param callback The callback.
     */
    default void addSingleTimeCallback(Action1<T> callback) {
        ActionEvent1Defaults.addSingleTimeCallback(this, callback);
    }

}
