package com.misarel.mx.java.miscUtil;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Retains the latest values passed to 'enqueue', newest first, and discards the oldest ones
 * once more than maxCapacity values are held.
 */
public class ObjectSampler<T> implements Iterable<T> {
    private static final int MIN_REQ_CAPACITY = 1;

    private final LinkedList<T> elements;
    private final int maxCapacity;

    public ObjectSampler(int maxCapacity) {
        // A capacity below 1 is rejected, because the sampler must always be able to keep the
        // latest value.
        if (maxCapacity < MIN_REQ_CAPACITY)
            throw new IllegalArgumentException("maxCapacity < " + MIN_REQ_CAPACITY);

        this.elements = new LinkedList<>();
        this.maxCapacity = maxCapacity;
    }

    public final int countElements() {
        return elements.size();
    }

    public void enqueue(T element) {
        // Newest goes to the head, so iteration runs from newest to oldest.
        elements.addFirst(element);

        // Trims from the tail, so the oldest entries go first; with capacity 2, enqueue a, b, c
        // leaves c, b.
        while (elements.size() > maxCapacity)
            elements.removeLast();
    }

    public final boolean isEmpty() {
        return elements.size() == 0;
    }

    @Override
    public final Iterator<T> iterator() {
        return elements.iterator();
    }
}
