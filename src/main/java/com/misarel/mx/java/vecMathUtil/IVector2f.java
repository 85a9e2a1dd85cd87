/*
 * Read-only view of a 2D float vector's components, implemented by ImmutableVector2f and Vec2.
 */
package com.misarel.mx.java.vecMathUtil;

public interface IVector2f {
    float getX();
    float getY();
}
