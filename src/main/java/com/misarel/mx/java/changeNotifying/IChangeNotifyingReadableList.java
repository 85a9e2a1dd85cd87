/*
 * Readable list that also raises the collection's item and change events.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.interfaces.IReadableList;

public interface IChangeNotifyingReadableList<T>
        extends IChangeNotifyingReadableCollection<T>, IReadableList<T> {

}
