package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * Read-only key to value lookup.
 */
public interface IReadableTable<TKey, TValue> {

    /**
     * Checks for the key; a stored null value still counts.
     */
    boolean containsKey(TKey key);

    /**
     * Lookup of a key's value; use the try variants when the key may be absent.
     */
    TValue get(TKey key);

    /**
     * Attempts to get the value for the specified key, returning the specified fallback
     * value if the key doesn't exist.
     *
     * @param key The key.
     * @param fallback Value to return if the key doesn't exist.
     * @return The value if found, otherwise the fallback value.
     */
    default TValue tryGetOtherwiseFallback(TKey key, TValue fallback) {
        return (TValue) ReadableTableDefaults.tryGetOtherwiseFallback(this, key, fallback);
    }

    /**
     * Attempts to get the value for the specified key, returning null
     * if the key doesn't exist.
     *
     * @param key The key.
     * @return The value if found, otherwise null.
     */
    @Nullable
    default TValue tryGetOtherwiseNull(TKey key) {
        return (TValue) ReadableTableDefaults.tryGetOtherwiseNull(this, key);
    }

}
