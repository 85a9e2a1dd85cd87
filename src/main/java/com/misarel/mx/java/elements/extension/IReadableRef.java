/*
 * Read-only reference view whose presence check defaults to testing value() for null through
 * ReadableRefDefaults.
 */
package com.misarel.mx.java.elements.extension;

import com.misarel.mx.java.interfaces.INullable;

public interface IReadableRef<T> extends INullable
{
    T value();

    @Override
    default boolean hasValue()
    {
        return ReadableRefDefaults.hasValue(this);
    }
}
