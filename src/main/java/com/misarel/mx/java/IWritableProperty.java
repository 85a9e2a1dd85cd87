/*
 * Write side of a property: a single set method that accepts a new value.
 */
package com.misarel.mx.java;

public interface IWritableProperty<T> {

    void set(T value);

}
