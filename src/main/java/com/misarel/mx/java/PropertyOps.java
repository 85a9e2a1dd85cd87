/*
 * Helpers for property holders; swap exchanges the values of two properties.
 */
package com.misarel.mx.java;

//TODO: test
public final class PropertyOps {
    public static <T> void swap(IProperty<T> a, IProperty<T> b) {
        // If b.set rejects the value, a already holds b's old value.
        T rememberer = a.get();
        a.set(b.get());
        b.set(rememberer);
    }

    private PropertyOps() {
    }
}
