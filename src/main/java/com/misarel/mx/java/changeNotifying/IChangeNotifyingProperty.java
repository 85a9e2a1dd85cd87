/*
 * Writable property that also notifies, merging the readable change-notifying contract with
 * IProperty.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.IProperty;

public interface IChangeNotifyingProperty<T>
        extends IChangeNotifyingReadableProperty<T>, IProperty<T> {
}
