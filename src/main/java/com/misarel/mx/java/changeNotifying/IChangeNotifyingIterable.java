/*
 * Iterable with the iterable extensions that also exposes a plain change event.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.interfaces.IterableExtensions;

public interface IChangeNotifyingIterable<T> extends IChangeNotifying, IterableExtensions<T> {

}
