/*
 * Readable property whose changes arrive on a typed event. The default methods hand this property
 * to ChangeNotifyingReadablePropertyDefaults for value observers and derived properties.
 * Implementers therefore supply only get and getOnChangedEvent.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.interfaces.IScopeHolder;

public interface IChangeNotifyingReadableProperty<T>
        extends IReadableProperty<T>, IChangeNotifying1<T> {

    default void attachScopedValueObserverCallback(IScopeHolder scopeCarrier, Action1<T> callback) {
        ChangeNotifyingReadablePropertyDefaults.attachScopedValueObserverCallback(this, scopeCarrier, callback);
    }

    default void attachValueObserverCallback(Action1<T> callback) {
        ChangeNotifyingReadablePropertyDefaults.attachValueObserverCallback(this, callback);
    }

    /**
     * Makes a special 'derived property', whose value is dynamically derived from this property's.
     */
    default <U> IChangeNotifyingReadableProperty<U> makeDynamicReinterpretation(Func1<T, U> reinterpret) {
        return ChangeNotifyingReadablePropertyDefaults.makeDynamicReinterpretation(this, reinterpret);
    }
}
