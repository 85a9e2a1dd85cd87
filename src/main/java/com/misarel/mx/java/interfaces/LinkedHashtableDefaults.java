/*
 * Gives linked hashtables an emptiness test based on size() and trimming from the rear end.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;

public final class LinkedHashtableDefaults {

    public static boolean isEmpty(final ILinkedHashtable selfReceiver) {

        return (selfReceiver.size() == 0);
    }

    public static void trimFromRearToSize(final ILinkedHashtable selfReceiver, final int maxSize) {

        if (maxSize < 0) {

            throw new ArgumentOutOfBoundsException("maxSize < 0");
        }

        // Removes from the end until size is at most maxSize. Size 5 with maxSize 3 removes two
        // entries, and maxSize 0 empties the table.
        while (selfReceiver.size() > maxSize) {

            selfReceiver.removeLast();
        }
    }
}
