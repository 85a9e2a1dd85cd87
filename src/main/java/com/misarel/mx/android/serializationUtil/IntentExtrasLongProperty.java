/*
 * Reads and writes a primitive long intent extra under Key and boxes it as Long for
 * IntentExtrasProperty.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Intent;

public final class IntentExtrasLongProperty extends IntentExtrasProperty<Long> {
    public IntentExtrasLongProperty(final String key) {
        super(key);
    }

    public IntentExtrasLongProperty(final String key, final Long keyNotFoundDefault) {
        super(key, keyNotFoundDefault);
    }

    @Override
    protected Long __getFrom(final Intent src) {
        // The base class calls this only after the containsExtra check for Long, so the 0 fallback
        // is not what getFrom returns for a missing key.
        return src.getLongExtra(Key, 0);
    }

    @Override
    protected Class<Long> __getType() {
        return Long.class;
    }

    @Override
    protected void __putIn(final Intent dest, final Long value) {
        // Unboxing throws NullPointerException when value is null.
        dest.putExtra(Key, value.longValue());
    }
}
