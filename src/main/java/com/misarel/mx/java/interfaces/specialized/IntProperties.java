/*
 * Builds an IntProperty whose get and set delegate to a Property made by Property.newNonNullable
 * with the given start value, so increment and decrement work on it through IntProperty.
 */
package com.misarel.mx.java.interfaces.specialized;

import com.misarel.mx.java.Property;

public final class IntProperties {
    public static IntProperty newIntProperty(int initialValue) {
        return new IntProperty() {
            final Property<Integer> wrappedInstance = Property.newNonNullable(initialValue);

            @Override
            public Integer get() {
                return wrappedInstance.get();
            }

            @Override
            public void set(Integer newValue) {
                wrappedInstance.set(newValue);
            }
        };
    }
}
