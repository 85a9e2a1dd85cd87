/*
 * Integer 2D point or vector with final X and Y, value equality on both, and shared constants for
 * zero, one and the four unit directions.
 */
package com.misarel.mx.java;

@ObjectOps.CompareWithEqualsMethod
public final class Int2d {

    // Static fields and properties

    public static final Int2d ZERO = new Int2d(0, 0);

    public static final Int2d ONE = new Int2d(1, 1);

    public static final Int2d LEFT = new Int2d(-1, 0);

    public static final Int2d RIGHT = new Int2d(+1, 0);

    /**
     * Y grows downward: DOWN is +1 and UP is -1.
     */
    public static final Int2d DOWN = new Int2d(0, +1);

    public static final Int2d UP = new Int2d(0, -1);

    // Fields

    public final int X,
                     Y;

    // Constructors

    public Int2d(int x, int y) {
        X = x;
        Y = y;
    }

    // Special methods

    @Override
    public boolean equals(Object arg) {
        if (arg instanceof Int2d) {
            // Anything not an Int2d, including null, is unequal; matches go to the typed overload.
            return equals((Int2d) arg);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return ObjectOps.computeHashCodeFor(X, Y);
    }

    @Override
    public String toString() {
        return "[x: " + X + ", y: " + Y + "]";
    }

    // Helpers

    public boolean equals(Int2d other) {
        // This typed overload reads other.X directly, so a null argument throws
        // NullPointerException.
        if (X != other.X) {
            return false;
        }
        return (Y == other.Y);
    }

}
