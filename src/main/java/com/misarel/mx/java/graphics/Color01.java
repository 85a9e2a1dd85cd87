/*
 * Mutable RGBA colour whose four float channels start at zero and are stored through fp.clamp01 on
 * every set.
 */
package com.misarel.mx.java.graphics;

import com.misarel.mx.java.fp;

public final class Color01 implements IColor01.Mutable<Color01>
{
    /**
     * Java's default of zero means a fresh Color01 is fully transparent black until a channel is
     * set.
     */
    private float a;

    private float b;

    private float g;

    private float r;

    @Override
    public float getA()
    {
        return a;
    }

    @Override
    public float getB()
    {
        return b;
    }

    @Override
    public float getG()
    {
        return g;
    }

    @Override
    public float getR()
    {
        return r;
    }

    /**
     * Each setter returns this so channel writes can chain, as ColorOps.setRGBA does in R, G, B, A
     * order.
     */
    @Override
    public Color01 setA(float value)
    {
        a = fp.clamp01(value);
        return this;
    }

    @Override
    public Color01 setB(float value)
    {
        b = fp.clamp01(value);
        return this;
    }

    @Override
    public Color01 setG(float value)
    {
        g = fp.clamp01(value);
        return this;
    }

    @Override
    public Color01 setR(float value)
    {
        r = fp.clamp01(value);
        return this;
    }
}
