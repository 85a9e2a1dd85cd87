/*
 * Contract for sources whose change event carries a value of type T. Only getOnChangedEvent must
 * be implemented; the default methods add, scope or remove callbacks on that event through
 * ChangeNotifyingEventDefaults.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IScopeHolder;

public interface IChangeNotifying1<T> {

    default void addOnChangedEventCallback(Action1<T> callback) {
        ChangeNotifyingEventDefaults.addOnChangedEventCallback(this, callback);
    }

    default void addScopedOnChangedEventCallback(IScopeHolder scopeHolder, Action1<T> callback) {
        ChangeNotifyingEventDefaults.addScopedOnChangedEventCallback(this, scopeHolder, callback);
    }

    /**
     * Should return the same event every time, since adding and removing a callback fetch it
     * through separate calls.
     */
    IActionEvent1<T> getOnChangedEvent();

    default void removeOnChangedEventCallback(Action1<T> callback) {
        ChangeNotifyingEventDefaults.removeOnChangedEventCallback(this, callback);
    }
}
