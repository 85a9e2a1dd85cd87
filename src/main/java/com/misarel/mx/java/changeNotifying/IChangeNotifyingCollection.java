/*
 * Combines the readable change-notifying collection with the writable collection interface.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.interfaces.ICollection;

public interface IChangeNotifyingCollection<T>
        extends IChangeNotifyingReadableCollection<T>, ICollection<T> {

}
