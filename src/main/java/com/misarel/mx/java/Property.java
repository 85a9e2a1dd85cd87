/*
 * Mutable holder for one value whose null rule is fixed at creation. All writes, including the
 * initial value from the factories, pass through set, which refuses null unless the holder is
 * nullable. The comparison queries delegate to ReadablePropertyDefaults, passing this holder.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.NullArgumentException;

//TODO: give this a better more relevant name, something not likely to collide with other names/concepts
public final class Property<T>
    implements IProperty<T>
{
    public static <T> Property<T> newNullable() {
        return new Property<T>(true, null);
    }

    /**
     * Although the holder accepts null later, this factory demands a non-null starting value; use
     * newNullable() to start empty.
     */
    public static <T> Property<T> newNullable(T initialNonNullValue) {
        if (null == initialNonNullValue) {
            throw new NullArgumentException("initialNonNullValue");
        }

        return new Property<T>(true, initialNonNullValue);
    }

    /**
     * A null initialValue fails in set with NullArgumentException.
     */
    public static <T> Property<T> newNonNullable(T initialValue) {
        return new Property<T>(false, initialValue);
    }


    /**
     * Fixed for the holder's lifetime; set reads it on every write, including the one made by the
     * constructor.
     */
    private final boolean isNullable;
    private T value;

    private Property(boolean isNullable, T initialValue) {
        //set this first, otherwise fool-safe won't work
        this.isNullable = isNullable;

        set(initialValue);
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public synchronized void set(T value) {
        // A rejected value leaves the previous value in place.
        if (!isNullable && null == value) {
            throw new NullArgumentException("!isNullable && value == null");
        }

        this.value = value;
    }

    @Override
    public boolean hasValue() {
        return ReadablePropertyDefaults.hasValue(this);
    }

    @Override
    public boolean valueEquals(Object b) {
        return ReadablePropertyDefaults.valueEquals(this, b);
    }

    @Override
    public boolean valueEqualsAny(Object b, Object c, Object... d) {
        return ReadablePropertyDefaults.valueEqualsAny(this, b, c, d);
    }

    @Override
    public boolean valueNotEquals(Object b) {
        return ReadablePropertyDefaults.valueNotEquals(this, b);
    }
}
