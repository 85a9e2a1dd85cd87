/*
 * Carries a Timestamp through an intent as a long count of nanoseconds under Key, converting on
 * each read and write.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Intent;

import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.time.Timestamp;

public final class IntentExtrasTimestampProperty extends IntentExtrasProperty<Timestamp> {
    public IntentExtrasTimestampProperty(final String key) {
        super(key);
    }

    public IntentExtrasTimestampProperty(final String key, final Timestamp keyNotFoundDefault) {
        super(key, keyNotFoundDefault);
    }

    @Override
    protected Timestamp __getFrom(final Intent src) {
        // Example: a stored 1500000000 becomes a Timestamp of 1.5 seconds.
        return Timestamp.fromUnit(TimeUnit.NANOSECONDS, src.getLongExtra(Key, 0));
    }

    /**
     * The raw Class cast lets Long.class be returned where Class<Timestamp> is declared.
     */
    @Override
    protected Class<Timestamp> __getType() {
        // The presence check looks for the stored long, not a Timestamp.
        return (Class) Long.class;
    }

    @Override
    protected void __putIn(final Intent dest, final Timestamp value) {
        // Nanosecond precision matches the unit __getFrom reads back, so a round trip keeps the
        // value.
        dest.putExtra(Key, value.toLong(TimeUnit.NANOSECONDS));
    }
}
