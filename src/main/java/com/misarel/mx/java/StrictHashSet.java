/*
 * Wraps a java.util.HashSet behind IWritableCollection, forwarding each call to it, so duplicates
 * are dropped and iteration order is unspecified.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.interfaces.IWritableCollection;

import java.util.HashSet;
import java.util.Iterator;

public final class StrictHashSet<T> implements Iterable<T>, IWritableCollection<T> {

    private final HashSet<T> internalSet = new HashSet<>();

    @Override
    public boolean add(T item) {
        return this.internalSet.add(item);
    }

    @Override
    public void addAll(Iterable<? extends T> sourceItems) {
        // Adds items one by one and, unlike add, reports nothing about which ones were already
        // present; a null sourceItems throws NullPointerException from the for-each.
        for (T item : sourceItems) {
            this.internalSet.add(item);
        }
    }

    public void clear() {
        this.internalSet.clear();
    }

    public boolean contains(T item) {
        return this.internalSet.contains(item);
    }

    public boolean isEmpty() {
        return this.internalSet.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return this.internalSet.iterator();
    }

    @Override
    public boolean remove(T item) {
        return this.internalSet.remove(item);
    }

    public int size() {
        return this.internalSet.size();
    }

}
