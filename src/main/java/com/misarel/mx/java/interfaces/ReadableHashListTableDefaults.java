/*
 * Holds the default bodies for read-only hash-list tables, using only the key-index and per-key
 * accessors of selfReceiver. Results are built key by key in index order, and within each key by
 * value index. Loop limits come from getKeyCount() and getSize(key) and are checked again on every
 * iteration. Value pointers are obtained through selfReceiver.getValuePtr.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * Default implementations of {@link IReadableHashListTable}
 */
public final class ReadableHashListTableDefaults {

    /**
     * Collects pointers to every value the predicate accepts, in table order. Example: A holding 3
     * and 6, B holding 9, with a greater-than-five predicate, gives pointers for (A, 1) and (B,
     * 0).
     */
    public static java.util.ArrayList findAllValuePtrs(final IReadableHashListTable selfReceiver, final Func1 predicateReceiver) {

        final java.util.ArrayList result = new java.util.ArrayList();

        for (int keyI = 0; keyI < selfReceiver.getKeyCount(); keyI++) {

            final Object key = selfReceiver.getKeyAtIndex(keyI);

            for (int valueI = 0; valueI < selfReceiver.getSize(key); valueI++) {

                final Object value = selfReceiver.getValue(key, valueI);

                // The Boolean returned by invoke is unboxed here, so a null result throws
                // NullPointerException.
                if ((boolean)predicateReceiver.invoke(value)) {

                    result.add(selfReceiver.getValuePtr(key, valueI));
                }
            }
        }

        return result;
    }

    /**
     * Lists the keys in index order; a table with no keys gives an empty list.
     */
    public static java.util.ArrayList getAllKeys(final IReadableHashListTable selfReceiver) {

        final java.util.ArrayList result = new java.util.ArrayList();

        for (int keyI = 0; keyI < selfReceiver.getKeyCount(); keyI++) {

            result.add(selfReceiver.getKeyAtIndex(keyI));
        }

        return result;
    }

    /**
     * Produces one pointer for each stored value, in key-major order, so its length equals the sum
     * of getSize over all keys.
     */
    public static java.util.ArrayList getAllValuePtrs(final IReadableHashListTable selfReceiver) {

        final java.util.ArrayList result = new java.util.ArrayList();

        for (int keyI = 0; keyI < selfReceiver.getKeyCount(); keyI++) {

            final Object key = selfReceiver.getKeyAtIndex(keyI);

            for (int valueI = 0; valueI < selfReceiver.getSize(key); valueI++) {

                result.add(selfReceiver.getValuePtr(key, valueI));
            }
        }

        return result;
    }

    public static java.util.ArrayList getAllValues(final IReadableHashListTable selfReceiver) {

        final java.util.ArrayList result = new java.util.ArrayList();

        for (int keyI = 0; keyI < selfReceiver.getKeyCount(); keyI++) {

            final Object key = selfReceiver.getKeyAtIndex(keyI);

            for (int valueI = 0; valueI < selfReceiver.getSize(key); valueI++) {

                result.add(selfReceiver.getValue(key, valueI));
            }
        }

        return result;
    }

    /**
     * Turns a key index into its key, then returns that key's value count.
     */
    public static int getSizeForKeyAtIndex(final IReadableHashListTable selfReceiver, final int keyIndexReceiver) {

        return selfReceiver.getSize(selfReceiver.getKeyAtIndex(keyIndexReceiver));
    }

    public static IElementPtr getValuePtr(final IReadableHashListTable selfReceiver, final Object keyReceiver, final int valueIndexReceiver) {

        // Always constructs a fresh read-only pointer that holds the table, the key and the value
        // index.
        return new ReadableHashListTableElementPtr(selfReceiver, keyReceiver, valueIndexReceiver);
    }

    /**
     * Checks only the values stored under keyReceiver and returns the first one the predicate
     * accepts. If none match, or the key holds nothing, it returns null, the same as when a stored
     * null matches.
     */
    public static @Nullable Object tryFindValue(final IReadableHashListTable selfReceiver, final Object keyReceiver, final Func1 predicateReceiver) {

        if (predicateReceiver == null) {

            throw new NullArgumentException("predicate");
        }

        Object result = null;

        for (int i = 0; i < selfReceiver.getSize(keyReceiver); i++) {

            final Object value = selfReceiver.getValue(keyReceiver, i);

            if ((boolean)predicateReceiver.invoke(value)) {

                return value;
            }
        }

        return result;
    }

    /**
     * Uses the same per-key scan as tryFindValue but returns a pointer to the first accepted
     * value's index, or null when none is accepted.
     */
    public static @Nullable IElementPtr tryFindValuePtr(final IReadableHashListTable selfReceiver, final Object keyReceiver, final Func1 predicateReceiver) {

        if (predicateReceiver == null) {

            throw new NullArgumentException("predicate");
        }

        for (int valueI = 0; valueI < selfReceiver.getSize(keyReceiver); valueI++) {

            if ((boolean)predicateReceiver.invoke(selfReceiver.getValue(keyReceiver, valueI))) {

                return selfReceiver.getValuePtr(keyReceiver, valueI);
            }
        }

        return null;
    }
}
