/*
 * A FIFO queue over a LinkedList; dequeueToRear rotates it by moving the head to the rear and
 * returning it.
 */
package com.misarel.mx.java;

import java.util.LinkedList;

public class CircularQueue<T>
{
	private final LinkedList<T> elements = new LinkedList<T>();

	public CircularQueue() {}

	public final void clear() { elements.clear(); }

	public final int countElements() { return elements.size(); }

	/**
	 * On an empty queue, LinkedList.removeFirst throws NoSuchElementException.
	 */
	public final T dequeue() { return elements.removeFirst(); }

	public final T dequeueToRear()
	{
		T item = dequeue();
		enqueue(item);
		return item;
	}

	public final void enqueue(T item) { elements.addLast(item); }

	public final boolean isEmpty() { return countElements() < 1; }
}
