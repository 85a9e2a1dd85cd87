/*
 * Tracks a closed interval of doubles that starts undefined and widens to enclose each value
 * passed to encapsulate. Reading the limits, span, containment or interpolation throws
 * InvalidOperationException until the first value defines it. inverseLerp also requires the two
 * limits to differ.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.InvalidOperationException;

public final class DpRange {

    //region Fields and properties

    private boolean isDefined;
    private double lowerLimit, upperLimit;

    //endregion

    //region Lock assertions

    private void assertHasSpan() {
        if (!hasSpan()) {
            throw new InvalidOperationException("!hasSpan()");
        }
    }

    private void assertIsDefined() {
        if (!isDefined()) {
            throw new InvalidOperationException("!isDefined()");
        }
    }

    //endregion

    //region Functions

    public boolean contains(double arg) {
        assertIsDefined();
        if (arg < lowerLimit) {
            return false;
        }
        // Both ends are inclusive: a value equal to either limit returns true.
        return !(arg > upperLimit);
    }

    public double lerp(double arg) {
        assertIsDefined();
        return dp.lerp(lowerLimit, upperLimit, arg);
    }

    //endregion

    //region Helpers

    public void copyStateFrom(DpRange src) {
        isDefined = src.isDefined;
        lowerLimit = src.lowerLimit;
        upperLimit = src.upperLimit;
    }

    public void encapsulate(double arg) {
        if (isDefined) {
            lowerLimit = Math.min(lowerLimit, arg);
            upperLimit = Math.max(upperLimit, arg);
        } else {
            isDefined = true;
            // The first value sets both limits, giving a zero span, so hasSpan is false until a
            // different value arrives; for example, encapsulate(3) then encapsulate(7) yields [3,
            // 7].
            lowerLimit = upperLimit = arg;
        }
    }

    public double getLowerLimit() {
        assertIsDefined();
        return lowerLimit;
    }

    public double getSpan() {
        assertIsDefined();
        return upperLimit - lowerLimit;
    }

    public double getUpperLimit() {
        assertIsDefined();
        return upperLimit;
    }

    public boolean hasSpan() {
        // Does not check isDefined; on an undefined range both fields hold their default 0.0, so
        // it returns false.
        return lowerLimit != upperLimit;
    }

    public double inverseLerp(double arg) {
        assertIsDefined();
        assertHasSpan();
        return dp.inverseLerp(lowerLimit, upperLimit, arg);
    }

    public boolean isDefined() {
        return isDefined;
    }

    //endregion

}
