/*
 * Adds items one at a time through the collection's own add, in the order that the Iterable or the
 * varargs array supplies them; the raw receiver is cast to IWritableCollection<T> for each call.
 */
package com.misarel.mx.java.interfaces;

/**
 * Default implementations of {@link IWritableCollection}
 */
public final class WritableCollectionDefaults {

    public static <T> void addAll(final IWritableCollection selfReceiver, final java.lang.Iterable<T> itemsReceiver) {

        for (final T item : itemsReceiver) {

            ((IWritableCollection<T>)selfReceiver).add(item);
        }
    }

    public static <T> void addAll(final IWritableCollection selfReceiver, final T... itemsReceiver) {

        for (final T item : itemsReceiver) {

            ((IWritableCollection<T>)selfReceiver).add(item);
        }
    }
}
