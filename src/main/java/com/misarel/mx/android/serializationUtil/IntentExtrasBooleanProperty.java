/*
 * Reads and writes a primitive boolean intent extra under Key and boxes it as Boolean for
 * IntentExtrasProperty.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Intent;

public final class IntentExtrasBooleanProperty extends IntentExtrasProperty<Boolean> {
    public IntentExtrasBooleanProperty(final String key) {
        super(key);
    }

    public IntentExtrasBooleanProperty(final String key, final Boolean keyNotFoundDefault) {
        super(key, keyNotFoundDefault);
    }

    @Override
    protected Boolean __getFrom(final Intent src) {
        // The base class calls this only after IntentOps.containsExtra has passed for Boolean, so
        // callers of getFrom never see the false fallback for a missing key.
        return src.getBooleanExtra(Key, false);
    }

    @Override
    protected Class<Boolean> __getType() {
        return Boolean.class;
    }

    @Override
    protected void __putIn(final Intent dest, final Boolean value) {
        // Unboxes the value, so passing null throws NullPointerException here.
        dest.putExtra(Key, value.booleanValue());
    }
}
