/*
 * Holds a named color int built from 0–1 float RGBA components through ColorIntOps.getFromRGBA.
 */
package com.misarel.mx.android;

public final class ColorIntConst {
    private ColorIntConst() {
    }

    public static final int NICE_YELLOW = ColorIntOps.getFromRGBA(1f, 0.92f, 0.016f, 1f);
}
