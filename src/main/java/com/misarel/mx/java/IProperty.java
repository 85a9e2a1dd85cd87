/*
 * Combines the readable and writable property contracts into one get/set interface.
 */
package com.misarel.mx.java;

public interface IProperty<T> extends IReadableProperty<T>, IWritableProperty<T> { }
