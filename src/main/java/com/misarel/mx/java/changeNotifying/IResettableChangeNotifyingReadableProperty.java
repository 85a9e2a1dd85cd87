/*
 * Change-notifying readable property that also carries the resettable readable property's
 * operations.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.IResettableReadableProperty;

public interface IResettableChangeNotifyingReadableProperty<T>
        extends IResettableReadableProperty<T>, IChangeNotifyingReadableProperty<T> {
}
