package com.misarel.mx.java;

import com.misarel.mx.java.markerAnnotations.Immutable;

/**
 * The limits may be given in either order; lower and upper are worked out on each call, so (5, 2)
 * spans 2 to 5.
 */
@Immutable
public final class FloatRange {

    //region Fields and properties

    public final float LimitA, LimitB;

    //endregion

    //region Constructors

    public FloatRange(float a, float b) {
        LimitA = a;
        LimitB = b;
    }

    //endregion

    //region Functions

    public boolean contains(float value) {
        // Both ends are inclusive.
        return ((value >= getLowerLimit()) && (value <= getUpperLimit()));
    }

    //endregion

    //region Helpers

    public float getLowerLimit() {
        return Math.min(LimitA, LimitB);
    }

    public float getUpperLimit() {
        return Math.max(LimitA, LimitB);
    }

    //endregion

}
