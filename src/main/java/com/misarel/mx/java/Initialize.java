/*
 * Creates an instance through ClassOps.newInstanceOf, runs the given initializer on it, then
 * returns it.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.interfaces.Initializer;

public final class Initialize {

    // Constructors

    private Initialize() { }

    // Functions

    public static <T> T newInstanceOf(Class<T> type, Initializer<T> initAction) {
        final T r = ClassOps.newInstanceOf(type);
        initAction.onInitialize(r);
        return r;
    }

}
