/*
 * Bounded first-in-first-out store of Immutable vectors backed by a linked list. enqueue appends
 * at the tail, then drops elements from the head until the size is within the capacity. Iteration
 * runs from oldest to newest.
 */
package com.misarel.mx.java.vecMathUtil;

import java.util.Iterator;
import java.util.LinkedList;

public final class Vec2Buffer implements Iterable<Vec2.Immutable> {
    private final int maxCapacity;
    private final LinkedList<Vec2.Immutable> elements;

    private Vec2Buffer(int int_maxCapacity) {
        // Capacity must be at least 1, so the buffer always keeps the newest element.
        if (int_maxCapacity < 1) throw new IllegalArgumentException("maxCapacity < 1");
        this.maxCapacity = int_maxCapacity;
        this.elements = new LinkedList<>();
    }

    public static Vec2Buffer newWithMaxCapacityOf(final int maxCapacity) {
        return new Vec2Buffer(maxCapacity);
    }

    public void clear() {
        this.elements.clear();
    }

    public int countElements() {
        return this.elements.size();
    }

    public void enqueue(final Vec2.Immutable boxedVector) {
        // With capacity 3 holding a, b, c, enqueueing d leaves b, c, d.
        this.elements.addLast(boxedVector);
        while (this.elements.size() > this.maxCapacity) {
            this.elements.removeFirst();
        }
    }

    public boolean isEmpty() {
        return this.elements.size() == 0;
    }

    /**
     * Hands out the list's own iterator, so its remove() takes elements out of the buffer.
     */
    public Iterator<Vec2.Immutable> iterator() {
        return this.elements.iterator();
    }
}
