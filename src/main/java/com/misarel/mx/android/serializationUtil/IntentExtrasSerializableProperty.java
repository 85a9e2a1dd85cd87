/*
 * Stores a Serializable of a caller-given class under Key. The class is kept so the base class's
 * presence check looks for that type.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Intent;

import com.misarel.mx.java.exceptions.NullArgumentException;

import java.io.Serializable;

public final class IntentExtrasSerializableProperty<T extends Serializable> extends IntentExtrasProperty<T> {
    private final Class<T> type;

    public IntentExtrasSerializableProperty(final Class<T> type, final String key) {
        // Because super must come first, a null key is reported before a null type.
        super(key);

        if (type == null)
            throw new NullArgumentException("type");

        this.type = type;
    }

    public IntentExtrasSerializableProperty(final Class<T> type, final String key, final T keyNotFoundDefault) {
        super(key, keyNotFoundDefault);

        if (type == null)
            throw new NullArgumentException("type");

        this.type = type;
    }

    @Override
    protected T __getFrom(final Intent src) {
        // The cast is unchecked at runtime because of erasure; which class is present is decided
        // earlier by the containsExtra check against type.
        return (T) src.getSerializableExtra(Key);
    }

    @Override
    protected Class<T> __getType() {
        // Used by the base class as the persistent type for containsExtra.
        return type;
    }

    @Override
    protected void __putIn(final Intent dest, final T value) {
        dest.putExtra(Key, value);
    }
}
