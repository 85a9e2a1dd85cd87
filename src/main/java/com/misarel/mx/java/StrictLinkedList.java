/*
 * Thin wrapper over java.util.LinkedList that exposes it through IList along with end-of-list
 * operations; each method forwards to the backing list.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.interfaces.IList;

import java.util.Iterator;
import java.util.LinkedList;

public final class StrictLinkedList<T> implements IList<T> {

    private final LinkedList<T> internalInstance = new LinkedList<>();

    @Override
    public boolean add(T item) {
        return this.internalInstance.add(item);
    }

    public void addFirst(T item) {
        this.internalInstance.addFirst(item);
    }

    public void addLast(T item) {
        this.internalInstance.addLast(item);
    }

    @Override
    public void clear() {
        this.internalInstance.clear();
    }

    /**
     * @param item Item to check for in list.
     * @return true if the object is in the list, false otherwise.
     */
    @Override
    public boolean contains(T item) {
        return this.internalInstance.contains(item);
    }

    @Override
    public T get(int index) {
        // Walks the list from the nearer end, so the cost grows with distance; an out-of-range
        // index throws IndexOutOfBoundsException.
        return this.internalInstance.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return this.internalInstance.iterator();
    }

    @Override
    public boolean remove(T item) {
        // Removes only the first element equal to item and reports whether one was found.
        return this.internalInstance.remove(item);
    }

    public T removeFirst() {
        // Throws NoSuchElementException on an empty list, as removeLast does.
        return this.internalInstance.removeFirst();
    }

    public T removeLast() {
        return this.internalInstance.removeLast();
    }

    @Override
    public int size() {
        return this.internalInstance.size();
    }

}
