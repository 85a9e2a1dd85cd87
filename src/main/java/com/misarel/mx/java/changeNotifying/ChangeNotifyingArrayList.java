/*
 * List wrapper that raises events after each add, remove or clear: first an item-specific event,
 * then a general changed event. While those handlers run, any further modification throws
 * InvalidOperationException, so a handler cannot change the list in the middle of a notification.
 * Reads go straight to the backing ArrayList.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IWritableCollection;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChangeNotifyingArrayList<T> implements IChangeNotifyingReadableList<T>, IWritableCollection<T> {

    /**
     * Backing list; duplicates and nulls are kept, as ArrayList allows them.
     */
    private final ArrayList<T> elements = new ArrayList<>();
    private final ActionEvent onItemsChanged = new ActionEvent();
    private final ActionEvent1<T> onItemAddedEvent = new ActionEvent1<>();
    private final ActionEvent1<T> onItemRemovedEvent = new ActionEvent1<>();
    private final ActionEvent onItemsClearedEvent = new ActionEvent();

    /**
     * True only while add, remove or clear is invoking handlers. It is reset in finally blocks, so
     * a handler that throws does not leave the list locked.
     */
    private boolean isHandlingElementsModification;

    private void _assertNotHandlingElementsModification() {
        if (isHandlingElementsModification)
            throw new InvalidOperationException(
                    "You may not modify the collection while any of its on-change events is being invoked.");
    }

    @Override
    public boolean add(T element) {
        _assertNotHandlingElementsModification();
        final boolean added = elements.add(element);
        if (!added) return false;
        try {
            isHandlingElementsModification = true;
            // The item event fires before the general changed event, so handlers of the changed
            // event run after the item event has been delivered.
            onItemAddedEvent.invoke(element);
            onItemsChanged.invoke();
        } finally {
            isHandlingElementsModification = false;
        }
        return true;
    }

    @Override
    public void addAll(Iterable<? extends T> collection) {
        // Adds elements one by one through add, so each fires its events and passes the reentrancy check.
        for (T element : collection) this.add(element);
    }

    public void clear() {
        _assertNotHandlingElementsModification();
        // Clearing an empty list does nothing and raises no events.
        if (elements.isEmpty()) return;
        elements.clear();
        try {
            isHandlingElementsModification = true;
            onItemsClearedEvent.invoke();
            onItemsChanged.invoke();
        } finally {
            isHandlingElementsModification = false;
        }
    }

    @Override
    public T get(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size-1.
        return elements.get(index);
    }

    @Override
    public IActionEvent getOnChangedEvent() {
        return onItemsChanged;
    }

    @Override
    public IActionEvent1<T> getOnItemAddedEvent() {
        return onItemAddedEvent;
    }

    @Override
    public IActionEvent1<T> getOnItemRemovedEvent() {
        return onItemRemovedEvent;
    }

    @Override
    public IActionEvent getOnItemsClearedEvent() {
        return onItemsClearedEvent;
    }

    @Override
    public Iterator<T> iterator() {
        // Returns the backing list's own iterator, so removing through it skips the events and the
        // reentrancy check.
        return elements.iterator();
    }

    @Override
    public boolean remove(T element) {
        _assertNotHandlingElementsModification();
        // Removes only the first equal element. If none matches, no event fires and the method
        // returns false.
        final boolean removed = elements.remove(element);
        if (!removed) return false;
        try {
            isHandlingElementsModification = true;
            onItemRemovedEvent.invoke(element);
            onItemsChanged.invoke();
        } finally {
            isHandlingElementsModification = false;
        }
        return true;
    }

    @Override
    public int size() {
        return elements.size();
    }
}
