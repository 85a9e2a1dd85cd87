/*
 * Iterable set exposing a change event and a boolean property that tells whether it has elements;
 * containsElements reads that property through HashSetDefaults.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.interfaces.IterableExtensions;

public interface IChangeNotifyingReadableHashSet<T>
        extends Iterable<T>, IterableExtensions<T>, IChangeNotifying {

    default boolean containsElements() {
        return HashSetDefaults.containsElements(this);
    }

    IChangeNotifyingReadableProperty<Boolean> getContainsElementsProperty();
}
