/*
 * Readable collection with deferred adds, removes and clears that commitChanges carries out;
 * addAllDeferred queues items one at a time.
 */
package com.misarel.mx.java.interfaces;

public interface IBufferedCollection<T> extends IReadableCollection<T> {

    default void addAllDeferred(Iterable<T> collection) {
        BufferedCollectionDefaults.addAllDeferred(this, collection);
    }

    void addDeferred(T item);

    void clearDeferred();

    /**
     * Executes deferred changes.
     */
    void commitChanges();

    void dropChanges();

    void removeDeferred(T item);

}
