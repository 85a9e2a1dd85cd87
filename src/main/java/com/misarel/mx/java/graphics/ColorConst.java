/*
 * Shared colour constants, each built once at class initialisation by writing channels into a
 * fresh Color01 through ColorOps.
 */
package com.misarel.mx.java.graphics;

public final class ColorConst
{
    public static final IColor01 BLACK = ColorOps.setRGBA(new Color01(), 0.0f, 0.0f, 0.0f, 1.0f);

    /**
     * Copies BLACK and zeroes its alpha. BLACK must stay declared above this line, since static
     * fields initialise in text order and it would otherwise still be null here.
     */
    public static final IColor01 BLACK_CLEAR = ColorOps.setAlphaOf(ColorOps.assignTo(new Color01(), BLACK), 0.0f);

    public static final IColor01 BLUE = ColorOps.setRGBA(new Color01(), 0.0f, 0.0f, 1.0f, 1.0f);

    public static final IColor01 GREEN = ColorOps.setRGBA(new Color01(), 0.0f, 1.0f, 0.0f, 1.0f);

    public static final IColor01 RED = ColorOps.setRGBA(new Color01(), 1.0f, 0.0f, 0.0f, 1.0f);

    public static final IColor01 WHITE = ColorOps.setRGBA(new Color01(), 1.0f, 1.0f, 1.0f, 1.0f);

    public static final IColor01 WHITE_CLEAR = ColorOps.setAlphaOf(ColorOps.assignTo(new Color01(), WHITE), 0.0f);
    
    public static final IColor01 YELLOW = ColorOps.setRGBA(new Color01(), 1.0f, 0.92f, 0.016f, 1.0f);

    private ColorConst()
    {

    }
}
