/*
 * Left or right side, which toValue maps to -1 or +1.
 */
package com.misarel.mx.java;

public enum SideLR {
    LEFT(-1),
    RIGHT(1);

    private final int asValue;

    SideLR(int asValue) {
        this.asValue = asValue;
    }

    public int toValue() {
        return this.asValue;
    }

}
