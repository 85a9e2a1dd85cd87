/*
 * Binds one intent extra key to a typed value. Conversion (serialize, deserialize, canDeserialize)
 * is kept apart from raw intent access (__getFrom, __putIn, __getPersistentType), and subclasses
 * supply both. Every read first checks presence: containsExtra for the persistent type under Key,
 * then canDeserialize on the raw value, and only then converts. When the key is absent, getFrom
 * throws or returns the configured default, while tryGetFrom returns a fallback; withValue defers
 * a put as an IntentExtrasModifier.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.misarel.mx.android.IntentExtrasModifier;
import com.misarel.mx.android.IntentOps;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

public abstract class IntentExtrasPropertyBase<TRuntime, TPersistent> {
    public final String Key;
    /**
     * A separate flag is needed because a null keyNotFoundDefault must still differ from having no
     * default.
     */
    private final boolean hasKeyNotFoundDefault;
    private final TRuntime keyNotFoundDefault;

    public IntentExtrasPropertyBase(final String key) {
        this(key, false, null);
    }

    public IntentExtrasPropertyBase(final String key, final TRuntime keyNotFoundDefault) {
        this(key, true, keyNotFoundDefault);
    }

    IntentExtrasPropertyBase(final String key, final boolean hasKeyNotFoundDefault,
                             final TRuntime keyNotFoundDefault) {
        if (key == null)
            throw new NullArgumentException("key");

        Key = key;
        this.hasKeyNotFoundDefault = hasKeyNotFoundDefault;
        this.keyNotFoundDefault = keyNotFoundDefault;
    }

    // region ---- Getters/setters
    public final TRuntime getFrom(final Intent src) {
        // Example: with no default and the key missing, this throws; with default 5 it returns 5
        // without calling __getFrom.
        if (!isContainedIn(src)) {
            if (!hasKeyNotFoundDefault)
                throw new InvalidOperationException("!isContainedIn(src)");

            return keyNotFoundDefault;
        }

        // The raw extra is read twice on this path, once inside isContainedIn and again here.
        return deserialize(__getFrom(src));
    }

    public final boolean isContainedIn(final Intent src) {
        return
            IntentOps.containsExtra(src, __getPersistentType(), Key) &&
                canDeserialize(__getFrom(src));
    }

    public final void putIn(final Intent dest, final TRuntime value) {
        __putIn(dest, serialize(value));
    }

    protected void removeFrom(final Intent dest) {
        // A key holding a value that fails the type or canDeserialize check is left in place.
        if (isContainedIn(dest))
            dest.removeExtra(Key);
    }

    @Nullable
    public final TRuntime tryGetFrom(final Intent src) {
        // Ignores keyNotFoundDefault: an absent key gives null here even when a default was
        // configured.
        return tryGetFrom(src, null);
    }
    // endregion

    // region ---- Template
    protected abstract boolean canDeserialize(TPersistent value);

    protected abstract TRuntime deserialize(TPersistent value);

    protected abstract TPersistent serialize(TRuntime value);
    // endregion

    // region ---- Extended Template
    protected abstract TPersistent __getFrom(Intent src);

    protected abstract Class<TRuntime> __getPersistentType();

    protected abstract void __putIn(Intent dest, TPersistent value);
    // endregion

    public IntentExtrasModifier withValue(final TRuntime value) {
        // Captures value when withValue is called; putIn runs only on applyTo, once for each
        // intent it is applied to.
        return new IntentExtrasModifier() {
            @Override
            public void applyTo(final Intent destIntent) {
                IntentExtrasPropertyBase.this.putIn(destIntent, value);
            }
        };
    }

    public final TRuntime tryGetFrom(final Intent src, final TRuntime fallbackOutput) {
        // Unlike getFrom, this never throws for an absent key and never uses keyNotFoundDefault.
        return isContainedIn(src) ?
            deserialize(__getFrom(src)) :
            fallbackOutput;
    }
}
