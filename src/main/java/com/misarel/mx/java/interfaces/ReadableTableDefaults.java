package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * Default implementations of {@link IReadableTable}
 */
public final class ReadableTableDefaults {

    /**
     * Get the value for the object at <code>keyReceiver</code>.
     * <br> &nbsp; &bull; If there is no value, then return <code>defaultValue</code>.
     *
     * @return The value of the object at <code>keyReceiver</code>,
     * <br> &nbsp; &nbsp; iff the key exists; otherwise,
     * <code>defaultValue</code>.
     *
     * @see IReadableTable#tryGetOtherwiseNull(Object)
     */
    public static Object tryGetOtherwiseFallback(final IReadableTable selfReceiver, final Object keyReceiver, final Object defaultValue) {

        // containsKey is checked first, so a key that is present with a null value returns null
        // and not the fallback.
        return selfReceiver.containsKey(keyReceiver)? selfReceiver.get(keyReceiver): defaultValue;
    }

    /**
     * Get the value for the object at <code>keyReceiver</code>.
     * <br> &nbsp; &bull; If there is no value, then return <code>null</code>.
     *
     * @return The value of the object at <code>keyReceiver</code>,
     * <br> &nbsp; &nbsp; iff the key exists; otherwise,
     * <code>null</code>.
     *
     * @see IReadableTable#tryGetOtherwiseFallback(Object, Object)
     */
    public static @Nullable Object tryGetOtherwiseNull(final IReadableTable selfReceiver, final Object keyReceiver) {

        // Passing null as the fallback gives the same results as tryGetOtherwiseFallback, with a
        // missing key mapped to null.
        return selfReceiver.tryGetOtherwiseFallback(keyReceiver, null);
    }
}
