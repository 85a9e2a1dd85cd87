package com.misarel.mx.android.messagingUtil;

/**
 * Work unit posted through the trackable methods of HandlerWrapper, which wrap it with start and
 * end hooks.
 */
@FunctionalInterface
public interface TrackableRunnable {
    /**
     * Runs the tracked operation
     */
    void run();
}
