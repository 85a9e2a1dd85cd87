package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.exceptions.ImplementationErrorException;

/**
 * Default implementations of {@link IReadableCollection}
 */
public final class ReadableCollectionDefaults {

    public static boolean isEmpty(final IReadableCollection selfReceiver) {

        // A negative size means the implementation is broken.
        if (selfReceiver.size() < 0) {

            // Checked before the comparison, so a broken size() is never taken as a non-empty
            // collection.
            throw new ImplementationErrorException("size() < 0");
        }

        return (selfReceiver.size() == 0);
    }
}
