package com.misarel.mx.java.interfaces;

/**
 * Queue whose items can be removed automatically with a scope.
 */
public interface IScopedWritableQueue<TItem> {

    /**
     * Dequeues the specified item, if present.
     *
     * @param item The item to dequeue.
     */
    void dequeue(TItem item);

    void enqueue(TItem item);

    /**
     * Item leaves the queue when scopeHolder is destroyed.
     */
    void enqueueScoped(IScopeHolder scopeHolder, TItem item);

}
