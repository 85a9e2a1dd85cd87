/*
 * Runs an initializer's onInitialize on a target and returns that same target, which is either
 * passed in or freshly built from its class by ClassOps.newInstanceOf.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.ClassOps;

/**
 * Default implementations of {@link Initializer}
 *
 * @see Initializer
 */
public final class InitializerDefaults {

    public static <T> T initialize(final Initializer selfReceiver, final T target) {

        ((Initializer<T>)selfReceiver).onInitialize(target);

        return target;
    }

    public static <T> T initializeNewInstance(final Initializer selfReceiver, final Class<T> targetClass) {

        return ((Initializer<T>)selfReceiver).initialize(ClassOps.newInstanceOf(targetClass));
    }
}
