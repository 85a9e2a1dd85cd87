/*
 * Reads and writes a primitive int intent extra under Key and boxes it as Integer for
 * IntentExtrasProperty.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Intent;

public final class IntentExtrasIntegerProperty extends IntentExtrasProperty<Integer> {
    public IntentExtrasIntegerProperty(final String key) {
        super(key);
    }

    public IntentExtrasIntegerProperty(final String key, final Integer keyNotFoundDefault) {
        super(key, keyNotFoundDefault);
    }

    @Override
    protected Integer __getFrom(final Intent src) {
        // The base class calls this only after IntentOps.containsExtra has passed for Integer, so
        // getFrom callers never get the 0 fallback for an absent key.
        return src.getIntExtra(Key, 0);
    }

    @Override
    protected Class<Integer> __getType() {
        return Integer.class;
    }

    @Override
    protected void __putIn(final Intent dest, final Integer value) {
        // Unboxing here throws NullPointerException when value is null.
        dest.putExtra(Key, value.intValue());
    }
}
