/*
 * Reports whether a JSONObject key holds a value usable as a given type, and fetches such values
 * as nullable results instead of throwing. Each contains method reads the key twice with two
 * different fallbacks. The opt lookup returns the fallback only when it cannot convert the stored
 * value, so the two reads agree only when a real value was found. The tryGet methods catch
 * JSONException from the strict getters and return null.
 */
package com.misarel.mx.android.serializationUtil;

import androidx.annotation.Nullable;

import com.misarel.mx.java.ObjectOps;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONObjectOps {
    private JSONObjectOps() {
    }

    public static boolean containsBool(final JSONObject subject, final String key) {
        // A missing key fails fast, before any conversion is tried.
        if (!subject.has(key))
            return false;

        // Both lookups only agree when the value is really a boolean
        final boolean valDefFalse = subject.optBoolean(key, false);
        final boolean valDefTrue = subject.optBoolean(key, true);

        return valDefFalse == valDefTrue;
    }

    public static boolean containsInt(final JSONObject subject, final String key) {
        if (!subject.has(key))
            return false;

        // Example: for "x": "abc" the two reads give 0 and 1, so the result is false; for "x": 5
        // both give 5, so it is true.
        final int valDef0 = subject.optInt(key, 0);
        final int valDef1 = subject.optInt(key, 1);

        return valDef0 == valDef1;
    }

    public static boolean containsLong(final JSONObject subject, final String key) {
        if (!subject.has(key))
            return false;

        // Same two-fallback test as containsInt, using 0L and 1L.
        final long valDef0 = subject.optLong(key, 0L);
        final long valDef1 = subject.optLong(key, 1L);

        return valDef0 == valDef1;
    }

    public static boolean containsString(final JSONObject subject, final String key) {
        if (!subject.has(key))
            return false;

        // Any value optString can turn into text yields the same string for both fallbacks, so
        // only a failed lookup makes "A" and "B" differ.
        final String strDefA = subject.optString(key, "A");
        final String strDefB = subject.optString(key, "B");

        return ObjectOps.genericEquals(strDefA, strDefB);
    }

    @Nullable
    public static Boolean tryGetBoolFrom(final JSONObject subject, final String key) {
        try {
            // getBoolean throws JSONException for a missing key or a value it cannot coerce, and
            // both cases become null.
            return subject.getBoolean(key);
        } catch (final JSONException ignored) {
        }

        return null;
    }

    @Nullable
    public static Integer tryGetIntFrom(final JSONObject subject, final String key) {
        try {
            // A missing or non-numeric value throws JSONException, which turns into the null
            // below.
            return subject.getInt(key);
        } catch (final JSONException ignored) {
        }

        return null;
    }

    @Nullable
    public static Long tryGetLongFrom(final JSONObject subject, final String key) {
        try {
            return subject.getLong(key);
        } catch (final JSONException ignored) {
        }

        return null;
    }

    @Nullable
    public static String tryGetStringFrom(final JSONObject subject, final String key) {
        try {
            return subject.getString(key);
        } catch (final JSONException ignored) {
        }

        return null;
    }
}
