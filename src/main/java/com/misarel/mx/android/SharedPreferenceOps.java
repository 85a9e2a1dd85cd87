/*
 * Typed presence checks and getters for SharedPreferences. Each containsX reads the key twice with
 * two different defaults. Equal results mean a stored value came back; a mismatch means a default
 * was used; a ClassCastException from another stored type counts as absent. The getters run the
 * matching check first and then read with a default that can no longer apply. On a failed check
 * they throw KeyNotFoundException or return the caller's fallback.
 */
package com.misarel.mx.android;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.exceptions.KeyNotFoundException;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.HashSet;
import java.util.Set;

public final class SharedPreferenceOps {

    public static boolean containsBool(SharedPreferences subject, String key) {
        if (!subject.contains(key))
            return false;
        // A value of another type makes the getter throw ClassCastException, so the key
        // counts as absent.
        try {
            // A stored true reads true for both defaults. If the key vanished after contains, the
            // reads give false and true, and the check fails.
            return subject.getBoolean(key, false) ==
                    subject.getBoolean(key, true);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public static boolean containsInt(SharedPreferences subject, String key) {
        if (!subject.contains(key))
            return false;

        try {
            return subject.getInt(key, 0) ==
                    subject.getInt(key, 1);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public static boolean containsLong(SharedPreferences subject, String key) {
        if (!subject.contains(key))
            return false;

        try {
            return subject.getLong(key, 0) ==
                    subject.getLong(key, 1);
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * The defaults "A" and "B" differ, so equal results can only come from the stored string.
     */
    public static boolean containsString(SharedPreferences subject, String key) {
        if (!subject.contains(key))
            return false;

        String valueA, valueB;
        try {
            valueA = subject.getString(key, "A");
            valueB = subject.getString(key, "B");
        } catch (ClassCastException e) {
            return false;
        }

        if (!ObjectOps.genericEquals(valueA, valueB))
            return false;
        return true;
    }

    @PendingTests()
    public static boolean containsStringSet(SharedPreferences subject, String key) {
        if (!subject.contains(key))
            return false;

        Set<String> valueA, valueB;
        try {
            // The defaults null and an empty set differ, so only a stored set makes both reads
            // agree.
            valueA = subject.getStringSet(key, null);
            valueB = subject.getStringSet(key, new HashSet<String>());
        } catch (ClassCastException e) {
            return false;
        }

        if (!ObjectOps.genericEquals(valueA, valueB))
            return false;

        return true;
    }

    @NonNull
    public static boolean getBoolNonNullFrom(SharedPreferences subject, String key) {
        if (!containsBool(subject, key))
            throw new KeyNotFoundException(key);
        return subject.getBoolean(key, false);
    }

    @Nullable
    public static Boolean getBoolNullableFrom(SharedPreferences subject, String key, @Nullable Boolean defaultValueIfNotFound) {
        if (!containsBool(subject, key))
            return defaultValueIfNotFound;
        return subject.getBoolean(key, false);
    }

    /**
     * This getter checks only that the key is present, not its type. A value stored under another
     * type surfaces as ClassCastException from getFloat, and the KeyNotFoundException thrown here
     * carries no key.
     */
    @NonNull
    public static float getFloatNonNullFrom(SharedPreferences subject, String key) {
        if (!subject.contains(key))
            throw new KeyNotFoundException();
        return subject.getFloat(key, 0f);
    }

    @NonNull
    public static int getIntNonNullFrom(SharedPreferences subject, String key) {
        if (!containsInt(subject, key))
            throw new KeyNotFoundException(key);
        return subject.getInt(key, 0);
    }

    /**
     * The result is boxed so the fallback may be null; a present int is autoboxed.
     */
    @Nullable
    public static Integer getIntNullableFrom(SharedPreferences subject, String key, @Nullable Integer defaultValueIfNotFound) {
        if (!containsInt(subject, key))
            return defaultValueIfNotFound;
        return subject.getInt(key, 0);
    }

    @NonNull
    public static long getLongNonNullFrom(SharedPreferences subject, String key) {
        if (!containsLong(subject, key))
            throw new KeyNotFoundException(key);
        return subject.getLong(key, 0);
    }

    @Nullable
    public static Long getLongNullableFrom(SharedPreferences subject, String key, @Nullable Long defaultValueIfNotFound) {
        if (!containsLong(subject, key))
            return defaultValueIfNotFound;
        return subject.getLong(key, 0);
    }

    @NonNull
    public static String getStringNonNullFrom(SharedPreferences subject, String key) {
        if (!containsString(subject, key))
            throw new KeyNotFoundException(key);
        return subject.getString(key, "");
    }

    @Nullable
    public static String getStringNullableFrom(SharedPreferences subject, String key, @Nullable String defaultValueIfNotFound) {
        if (!containsString(subject, key))
            return defaultValueIfNotFound;
        return subject.getString(key, "");
    }

    /**
     * The set comes straight from getStringSet; the empty default is never used because presence
     * was already checked.
     */
    @NonNull
    @PendingTests
    public static Set<String> getStringSetNonNullFrom(SharedPreferences subject, String key) {
        if (!containsStringSet(subject, key))
            throw new KeyNotFoundException(key);

        return subject.getStringSet(key, new HashSet<String>());
    }

    private SharedPreferenceOps()
    {
        // do nothing
    }
}
