/*
 * Supplies shared method bodies for hash-list tables, each taking the table as selfReceiver and
 * reaching its data only through getKeyCount, getKeyAtIndex, getSize, getValue and getValuePtr.
 * Keys are walked by index from 0 up to getKeyCount(), and each key's values from 0 up to
 * getSize(key), so every list returned is ordered by key index first and value index second. Both
 * loop bounds are re-read on every pass.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * Default implementations of {@link IHashListTable}
 */
public final class HashListTableDefaults {

    /**
     * The predicate sees each value in turn, and its result is unboxed to boolean, so it must
     * return a non-null Boolean. Example: key A holding 1 and 4, key B holding 2, with an is-even
     * predicate, yields pointers for (A, 1) and (B, 0).
     */
    public static java.util.ArrayList findAllValuePtrs(final IHashListTable selfReceiver, final Func1 predicateReceiver) {

        final java.util.ArrayList result = new java.util.ArrayList();

        for (int keyI = 0; keyI < selfReceiver.getKeyCount(); keyI++) {

            final Object key = selfReceiver.getKeyAtIndex(keyI);

            for (int valueI = 0; valueI < selfReceiver.getSize(key); valueI++) {

                final Object value = selfReceiver.getValue(key, valueI);

                if ((boolean)predicateReceiver.invoke(value)) {

                    // Adds a pointer made from the key and the value index, not the value itself.
                    result.add(selfReceiver.getValuePtr(key, valueI));
                }
            }
        }

        return result;
    }

    public static java.util.ArrayList getAllKeys(final IHashListTable selfReceiver) {

        final java.util.ArrayList result = new java.util.ArrayList();

        for (int keyI = 0; keyI < selfReceiver.getKeyCount(); keyI++) {

            result.add(selfReceiver.getKeyAtIndex(keyI));
        }

        return result;
    }

    public static java.util.ArrayList getAllValuePtrs(final IHashListTable selfReceiver) {

        final java.util.ArrayList result = new java.util.ArrayList();

        for (int keyI = 0; keyI < selfReceiver.getKeyCount(); keyI++) {

            final Object key = selfReceiver.getKeyAtIndex(keyI);

            for (int valueI = 0; valueI < selfReceiver.getSize(key); valueI++) {

                result.add(selfReceiver.getValuePtr(key, valueI));
            }
        }

        return result;
    }

    /**
     * Flattens every key's values in table order: A holding x and y, then B holding z, gives [x,
     * y, z]; an empty table gives an empty list.
     */
    public static java.util.ArrayList getAllValues(final IHashListTable selfReceiver) {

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
     * Looks up the key at that index first, then returns how many values that key holds.
     */
    public static int getSizeForKeyAtIndex(final IHashListTable selfReceiver, final int keyIndexReceiver) {

        return selfReceiver.getSize(selfReceiver.getKeyAtIndex(keyIndexReceiver));
    }

    public static IElementPtr getValuePtr(final IHashListTable selfReceiver, final Object keyReceiver, final int valueIndexReceiver) {

        // Each call builds a new pointer object from the table, the key and the value index, so
        // two calls never return the same object.
        return new HashListTableElementPtr(selfReceiver, keyReceiver, valueIndexReceiver);
    }

    /**
     * Scans only the values under keyReceiver and returns the first one the predicate accepts. It
     * returns null when nothing matches or the key has no values, so a matching stored null looks
     * the same as no match.
     */
    public static @Nullable Object tryFindValue(final IHashListTable selfReceiver, final Object keyReceiver, final Func1 predicateReceiver) {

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
     * Runs the same scan as tryFindValue but returns a pointer to the first matching value index,
     * or null when none match.
     */
    public static @Nullable IElementPtr tryFindValuePtr(final IHashListTable selfReceiver, final Object keyReceiver, final Func1 predicateReceiver) {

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
