/*
 * A list with double buffering: reads and iteration see only the front buffer, while deferred adds
 * and removes edit the back buffer. commitChanges replaces the front with the back, and
 * dropChanges resets the back to the front. After addDeferred(x), size() stays 0 until
 * commitChanges.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.interfaces.IBufferedCollection;
import com.misarel.mx.java.interfaces.IReadableList;

import java.util.ArrayList;
import java.util.Iterator;

public final class BufferedList<T>
implements IReadableList<T>, IBufferedCollection<T>
{
	private final ArrayList<T> frontBuffer = new ArrayList<T>();
	private final ArrayList<T> backBuffer = new ArrayList<T>();

	public BufferedList() {}

	@Override public void addDeferred(T item) { backBuffer.add(item); }
	@Override public void clearDeferred() { backBuffer.clear(); }
	@Override public void commitChanges() { frontBuffer.clear(); frontBuffer.addAll(backBuffer); }
	@Override public void dropChanges() { backBuffer.clear(); backBuffer.addAll(frontBuffer); }
	@Override public T get(int index) { return frontBuffer.get(index); }
	@Override public Iterator<T> iterator() { return frontBuffer.iterator(); }
	/**
	 * ArrayList.remove(Object) drops only the first equal occurrence.
	 */
	@Override public void removeDeferred(T item) { backBuffer.remove(item); }
	@Override public int size() { return frontBuffer.size(); }
}
