package com.misarel.mx.java;

public interface IReadableProperty<T> {

    T get();

    boolean hasValue();

    boolean valueEquals(T value);

    /**
     * The signature requires at least two candidate values.
     */
    boolean valueEqualsAny(T value, T otherValue, T... otherValues);

    boolean valueNotEquals(T value);

}
