package com.misarel.mx.java.interfaces;

/**
 * Event that stores callbacks of type TCallback and can be disposed.
 */
public interface IEvent<TCallback> {

    boolean __isDisposed();

    IReadableDisplayName __getDisplayName();

    void addCallback(TCallback callback);

    /**
     * Convenience method equivalent to removeCallback and addCallback.
     *
     * @param callback The callback.
     */
    default void putCallback(TCallback callback) {
        EventDefaults.putCallback(this, callback);
    }

    /**
     * Removing a callback that was never added is expected to be harmless for putCallback.
     */
    void removeCallback(TCallback callback);

}
