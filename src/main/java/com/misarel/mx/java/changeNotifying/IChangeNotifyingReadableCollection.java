/*
 * Readable collection with separate events for an added item, a removed item and a clear, beside
 * the general change event. The item events carry the affected element.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IReadableCollection;

public interface IChangeNotifyingReadableCollection<T> extends IReadableCollection<T>, IChangeNotifying {

    IActionEvent1<T> getOnItemAddedEvent();

    IActionEvent1<T> getOnItemRemovedEvent();

    IActionEvent getOnItemsClearedEvent();
}
