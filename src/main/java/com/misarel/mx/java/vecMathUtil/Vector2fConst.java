/*
 * Shared ImmutableVector2f constants whose fields are final, so no caller can change them. UP has
 * negative y and DOWN positive y, the same values as Vec2.Immutable's constants.
 */
package com.misarel.mx.java.vecMathUtil;

public final class Vector2fConst {
    private Vector2fConst() {/* To avoid instantiation. */}

    public static final ImmutableVector2f ZERO  = new ImmutableVector2f( 0f,  0f);
    public static final ImmutableVector2f ONE   = new ImmutableVector2f( 1f,  1f);
    public static final ImmutableVector2f RIGHT = new ImmutableVector2f( 1f,  0f);
    public static final ImmutableVector2f LEFT  = new ImmutableVector2f(-1f,  0f);
    public static final ImmutableVector2f UP    = new ImmutableVector2f( 0f, -1f);
    public static final ImmutableVector2f DOWN  = new ImmutableVector2f( 0f,  1f);
}
