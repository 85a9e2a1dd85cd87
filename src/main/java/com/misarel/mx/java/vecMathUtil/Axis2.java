package com.misarel.mx.java.vecMathUtil;

import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;
import javax.vecmath.Vector2f;

/**
 * Represents one of the two local axis of
 * a rectangular coordinate system of two dimensions (2D).
 */
public enum Axis2 {
    X, Y;

    /**
     * Returns a new unit vector along this axis on every call, so the caller may mutate it.
     */
    public Vector2f toVector2f() {
        switch(this) {
            case X: return new Vector2f(1F, 0F);
            case Y: return new Vector2f(0F, 1F);
            default: throw new UnexpectedDeclarationException();
        }
    }
}
