/*
 * Runs onInitialize on instances; initialize and initializeNewInstance default to
 * InitializerDefaults, for given objects or ones made from a class.
 */
package com.misarel.mx.java.interfaces;

public interface Initializer<T> {

    default <U extends T> U initialize(U arg) {
        return InitializerDefaults.initialize(this, arg);
    }

    void onInitialize(T instance);

    default T initializeNewInstance(Class<T> type) {
        return InitializerDefaults.initializeNewInstance(this, type);
    }

}
