/*
 * Immutable value for a pass code being entered, compared by content through stateEquals rather
 * than by identity.
 */
package com.misarel.lockscreen.core.passCode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.exceptions.NullArgumentException;

@SuppressWarnings("WeakerAccess")
public final class PlaintextPassCodeDraft {

    /**
     * Shared starting value: an empty string with perceived length 0.
     */
    public static final PlaintextPassCodeDraft DEFAULT_EMPTY = new PlaintextPassCodeDraft("", 0);

    public final String StringValue;

    public final int PerceivedLength;

    /**
     * Null strings are refused so that stateEquals and toString can use StringValue without
     * checks. perceivedLength is stored as given.
     */
    public PlaintextPassCodeDraft(String stringValue, int perceivedLength) {

        if (stringValue == null) {

            throw new NullArgumentException("stringValue");
        }

        StringValue = stringValue;

        PerceivedLength = perceivedLength;
    }

    /**
     * Null-tolerant comparison: two nulls are equal, and a null against a non-null is not.
     */
    public static boolean stateEquals(@Nullable PlaintextPassCodeDraft a, @Nullable PlaintextPassCodeDraft b) {

        return a == null ? b == null : b != null && a.stateEquals(b);
    }

    public boolean stateEquals(@NonNull PlaintextPassCodeDraft other) {

        return

                PerceivedLength == other.PerceivedLength &&

                StringValue.equals(other.StringValue);
    }

    @Override
    public String toString() {

        // The plaintext value appears in the returned string.
        return "PlaintextPassCodeDraft{" +
                "StringValue='" + StringValue + '\'' +
                ", PerceivedLength=" + PerceivedLength +
                '}';
    }
}
