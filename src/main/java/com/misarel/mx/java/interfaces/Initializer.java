package com.misarel.mx.java.interfaces;

/**
 * Prepares instances of T before use.
 */
public interface Initializer<T> {

    <U extends T> U initialize(U arg);

    /**
     * Hook applied to each new instance.
     */
    void onInitialize(T instance);

    T initializeNewInstance(Class<T> type);

}
