/*
 * Adapts a java.util.List to the library's IList with an explicit disposal step. Every operation
 * except dispose first calls _assertNotDisposed, so any use after disposal throws
 * InvalidPostDisposalOperationException. Ownership decides what disposal does. A list created by
 * the no-argument constructor belongs to the wrapper and is cleared on disposal. A list passed in
 * by the caller is left untouched; the wrapper only drops its reference to it.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.interfaces.IList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListWrapper<T> implements IList<T>, IDisposable {

  private boolean isDisposed;
  /**
   * True only when the wrapper created the list itself; this decides whether dispose may clear it.
   */
  private final boolean isOwnerOfWrappedInstance;
  private List<T> wrappedInstance;


  // region - Constructors -
  public ListWrapper(List<T> wrappedInstance) {
    if (wrappedInstance == null) throw new NullArgumentException("wrappedInstance");

    this.isOwnerOfWrappedInstance = false;
    this.wrappedInstance = wrappedInstance;
  }


  public ListWrapper() {
    this.isOwnerOfWrappedInstance = true;
    this.wrappedInstance = new ArrayList<T>();
  }
  // endregion


  @Override
  public boolean add(T item) {
    _assertNotDisposed();

    return wrappedInstance.add(item);
  }

  @Override
  public void addAll(Iterable<? extends T> items) {
    _assertNotDisposed();

    // Items are added one by one, so any Iterable can be used, not only a Collection.
    for (T item : items) {
      wrappedInstance.add(item);
    }
  }

  @Override
  public void clear() {
    _assertNotDisposed();

    wrappedInstance.clear();
  }

  @Override
  public boolean contains(T item) {
    _assertNotDisposed();

    return wrappedInstance.contains(item);
  }

  @Override
  public void dispose() {
    // Repeated dispose calls are no-ops, so disposal is idempotent.
    if (isDisposed) return;

    this.isDisposed = true;

    if (isOwnerOfWrappedInstance) wrappedInstance.clear();
    else wrappedInstance = null;
  }

  @Override
  public T get(int index) {
    _assertNotDisposed();

    return wrappedInstance.get(index);
  }

  @Override
  public Iterator<T> iterator() {
    _assertNotDisposed();

    return wrappedInstance.iterator();
  }

  @Override
  public boolean remove(T item) {
    _assertNotDisposed();

    return wrappedInstance.remove(item);
  }

  @Override
  public int size() {
    _assertNotDisposed();

    return wrappedInstance.size();
  }



  private void _assertNotDisposed() {
    if (isDisposed) throw new InvalidPostDisposalOperationException("isDisposed");
  }


}
