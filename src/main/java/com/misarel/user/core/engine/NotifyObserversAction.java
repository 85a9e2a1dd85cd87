package com.misarel.user.core.engine;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.sdk.javalib.data.ObservableWrapper;

/**
 * This action is just to invoke the notifyObservers method of our user profile wrapper.
 */
final class NotifyObserversAction implements Action {

    /**
     * The wrapper whose observers are notified when invoke() runs. It is set once in the
     * constructor.
     */
    private final ObservableWrapper observable;

    NotifyObserversAction(final ObservableWrapper observable) {
        this.observable = observable;
    }

    @Override
    public final void invoke() {
        observable.notifyObservers();
    }
}
