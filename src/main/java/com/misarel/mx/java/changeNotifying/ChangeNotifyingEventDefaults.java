/*
 * Shared bodies for the IChangeNotifying1 callback methods. Each one fetches the implementer's
 * event through getOnChangedEvent and forwards the callback to it, so registration lands on
 * whatever event that getter returns.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class ChangeNotifyingEventDefaults {

    public static void addOnChangedEventCallback(
            final IChangeNotifying1 self,
            Action1 callback) {
        self.getOnChangedEvent().addCallback(callback);
    }

    public static void addScopedOnChangedEventCallback(
            final IChangeNotifying1 self,
            IScopeHolder scopeHolder,
            Action1 callback) {
        self.getOnChangedEvent().addScopedCallback(scopeHolder, callback);
    }

    public static void removeOnChangedEventCallback(
            final IChangeNotifying1 self,
            Action1 callback) {
        self.getOnChangedEvent().removeCallback(callback);
    }

}
