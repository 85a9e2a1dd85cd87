/*
 * Sign of a number, each constant carrying its unit value: 1, -1, or 0 for zero.
 */
package com.misarel.mx.java;

public enum Sign {

    POSITIVE(1),
    NEGATIVE(-1),
    UNDETERMINED(0);

    public final int IntValue;

    Sign(int intValue) {
        this.IntValue = intValue;
    }

    public static Sign from(int value) {
        if (value == 0) {
            return Sign.UNDETERMINED;
        }
        return value > 0 ? POSITIVE : NEGATIVE;
    }

    /**
     * -0f equals 0f, so it maps to UNDETERMINED; NaN fails both comparisons and yields NEGATIVE.
     */
    public static Sign from(float value) {
        if (value == 0f) {
            return Sign.UNDETERMINED;
        }
        return value > 0f ? POSITIVE : NEGATIVE;
    }

}
