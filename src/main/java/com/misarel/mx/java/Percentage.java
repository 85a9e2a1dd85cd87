/*
 * Immutable percentage held in percent units, built from a fraction: fromFraction(0.25) and
 * fromFraction(1, 4) both store 25. toInt truncates toward zero, so 25.9 gives 25, and toString
 * appends a percent sign.
 */
package com.misarel.mx.java;

public final class Percentage {

    public static final int DEFAULT_DECIMAL_COUNT = 0;

    public static Percentage fromFraction(double value) {
        return new Percentage(value * 100d);
    }

    public static Percentage fromFraction(double numerator, double denominator) {
        // Double division: a zero denominator yields infinity or NaN rather than an exception.
        return fromFraction((numerator / denominator));
    }

    private final double value;

    private Percentage(double value) {
        this.value = value;
    }

    public final int toInt() {
        return (int)value;
    }

    @Override
    public String toString() {
        return toString(DEFAULT_DECIMAL_COUNT);
    }

    public final String toString(int nDecimalPlaces) {
        return dp.toString(value, nDecimalPlaces) + '%';
    }
}
