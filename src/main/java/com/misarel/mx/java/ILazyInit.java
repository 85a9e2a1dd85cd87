/*
 * A readable property that can build its value on demand through initializeIfNecessary.
 */
package com.misarel.mx.java;

public interface ILazyInit<T> extends IReadableProperty<T> {

    boolean initializeIfNecessary();

}
