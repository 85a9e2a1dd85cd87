/*
 * Integer property whose default increment and decrement pass this property to IntOps, so any
 * get/set implementation gains both.
 */
package com.misarel.mx.java.interfaces.specialized;

import com.misarel.mx.java.IProperty;
import com.misarel.mx.java.IntOps;

@SuppressWarnings("UnusedReturnValue")
public interface IntProperty extends IProperty<Integer> {
    default void increment() {
        IntOps.increment(this);
    }

    default void decrement() {
        IntOps.decrement(this);
    }
}
