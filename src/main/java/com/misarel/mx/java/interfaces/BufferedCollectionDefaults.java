/*
 * Queues each item of an iterable on a buffered collection through addDeferred, in iteration
 * order.
 */
package com.misarel.mx.java.interfaces;

public final class BufferedCollectionDefaults {

    public static <T> void addAllDeferred(IBufferedCollection<T> collection, Iterable<T> iterable) {
        for (T item : iterable) {
            collection.addDeferred(item);
        }
    }

}
