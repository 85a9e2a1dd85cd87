/*
 * Specialises the base class for values stored in the intent unchanged. The runtime and persistent
 * types are the same, serialize and deserialize pass the value straight through, and every value
 * found counts as deserializable. Subclasses only supply how to read and write the raw extra and
 * which class to check it against.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Intent;

public abstract class IntentExtrasProperty<T> extends IntentExtrasPropertyBase<T, T> {
    public IntentExtrasProperty(final String key) {
        // Without a default, getFrom throws InvalidOperationException when the key is absent.
        this(key, false, null);
    }

    /**
     * Even a null keyNotFoundDefault counts as a default, so getFrom then returns null instead of
     * throwing.
     */
    public IntentExtrasProperty(final String key, final T keyNotFoundDefault) {
        this(key, true, keyNotFoundDefault);
    }

    IntentExtrasProperty(final String key, final boolean hasKeyNotFoundDefault,
                         final T keyNotFoundDefault) {
        super(key, hasKeyNotFoundDefault, keyNotFoundDefault);
    }

    // region ---- Template
    @Override
    protected abstract T __getFrom(Intent src);

    @Override
    protected Class<T> __getPersistentType() {
        // Since nothing is converted, the class checked in the intent is the value class itself.
        return __getType();
    }

    protected abstract Class<T> __getType();

    @Override
    protected final boolean canDeserialize(final T value) {
        return true;
    }

    @Override
    protected final T deserialize(final T value) {
        return value;
    }

    @Override
    protected final T serialize(final T value) {
        return value;
    }

    // endregion
}
