/*
 * Reads and writes a String intent extra under Key, passing the value through unchanged.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Intent;

public final class IntentExtrasStringProperty extends IntentExtrasProperty<String> {
    public IntentExtrasStringProperty(final String key) {
        super(key);
    }

    public IntentExtrasStringProperty(final String key, final String keyNotFoundDefault) {
        super(key, keyNotFoundDefault);
    }

    @Override
    protected String __getFrom(final Intent src) {
        // getStringExtra gives null when the key is missing or holds a non-String, but base
        // callers reach it only after the type check.
        return src.getStringExtra(Key);
    }

    @Override
    protected Class<String> __getType() {
        return String.class;
    }

    @Override
    protected void __putIn(final Intent dest, final String value) {
        // A null value is passed straight to putExtra.
        dest.putExtra(Key, value);
    }
}
