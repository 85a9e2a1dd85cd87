package com.misarel.mx.java.interfaces;

/**
 * Collection readable by zero-based index.
 */
public interface IReadableList<T> extends IReadableCollection<T> {

    /**
     * Gets the item at the specified index.
     *
     * @param index The index of the item to get.
     * @return The item.
     */
    T get(int index);

}
