/*
 * A readable property that can be restored to the value it started with.
 */
package com.misarel.mx.java;

public interface IResettableReadableProperty<T> extends IReadableProperty<T> {

    void resetToInitialValue();

}
