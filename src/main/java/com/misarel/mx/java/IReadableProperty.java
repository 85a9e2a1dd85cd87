/*
 * A value holder exposing get, with default presence and equality checks that each delegate to
 * ReadablePropertyDefaults, passing the property itself.
 */
package com.misarel.mx.java;

public interface IReadableProperty<T> {

    T get();

    default boolean hasValue() {
        return ReadablePropertyDefaults.hasValue(this);
    }

    default boolean valueEquals(T value) {
        return ReadablePropertyDefaults.valueEquals(this, value);
    }

    /**
     * Requires at least two candidate values.
     */
    default boolean valueEqualsAny(T value, T otherValue, T... otherValues) {
        return ReadablePropertyDefaults.valueEqualsAny(this, value, otherValue, otherValues);
    }

    default boolean valueNotEquals(T value) {
        return ReadablePropertyDefaults.valueNotEquals(this, value);
    }

}
