/*
 * Stores a Parcelable of a caller-given class under Key. The class is kept so the base class can
 * run its presence check against that exact type.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Intent;
import android.os.Parcelable;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.PendingTests;

@PendingTests
public final class IntentExtrasParcelableProperty<T extends Parcelable> extends IntentExtrasProperty<T> {
    /**
     * Returned by __getType, so it becomes the persistent type that IntentOps.containsExtra checks
     * against.
     */
    private final Class<T> type;

    public IntentExtrasParcelableProperty(final Class<T> type, final String key) {
        // Java requires the super call first, so a null key is reported before a null type.
        super(key);

        if (type == null)
            throw new NullArgumentException("type");

        this.type = type;
    }

    public IntentExtrasParcelableProperty(final Class<T> type, final String key, final T keyNotFoundDefault) {
        super(key, keyNotFoundDefault);

        if (type == null)
            throw new NullArgumentException("type");

        this.type = type;
    }

    @Override
    protected T __getFrom(final Intent src) {
        // The result is typed as T only through inference; the class check happens earlier, in
        // containsExtra against type.
        return src.getParcelableExtra(Key);
    }

    @Override
    protected Class<T> __getType() {
        return type;
    }

    @Override
    protected void __putIn(final Intent dest, final T value) {
        dest.putExtra(Key, value);
    }
}
