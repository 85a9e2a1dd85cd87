/*
 * Writable reference; unassigning defaults to assigning null through RefDefaults.
 */
package com.misarel.mx.java.elements.extension;

public interface IRef<T> extends IReadableRef<T>
{
    void assign(final T value);


    default void unassign()
    {
        RefDefaults.unassign(this);
    }
}
