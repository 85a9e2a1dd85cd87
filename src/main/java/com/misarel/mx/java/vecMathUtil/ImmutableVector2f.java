/*
 * Holds a 2D float vector in public final fields set once by the constructor; the getters only
 * expose those fields through IVector2f.
 */
package com.misarel.mx.java.vecMathUtil;

public final class ImmutableVector2f implements IVector2f {
    public final float X, Y;

    public ImmutableVector2f(final float float_x, final float float_y) {
        this.X = float_x;
        this.Y = float_y;
    }

    public float getX() {
        return X;
    }

    public float getY() {
        return Y;
    }
}
