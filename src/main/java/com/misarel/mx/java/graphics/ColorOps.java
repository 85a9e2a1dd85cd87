/*
 * Generic helpers that write channels into any IColor01.Mutable through its own setters and return
 * that same object, so calls can chain.
 */
package com.misarel.mx.java.graphics;

import com.misarel.mx.java.fp;
import com.misarel.mx.java.markerAnnotations.NonAlloc;

public final class ColorOps
{
    private ColorOps()
    {

    }

    @NonAlloc
    public static <T extends IColor01.Mutable<T>> T assignLerpResultTo(T dest, IColor01 lerpStart, IColor01 lerpEnd, float lerpParam)
    {
        // All four fp.lerp values are computed as arguments before any channel is written, so dest
        // may be the same object as lerpStart or lerpEnd.
        setRGBA(dest, fp.lerp(lerpStart.getR(), lerpEnd.getR(), lerpParam), fp.lerp(lerpStart.getG(), lerpEnd.getG(), lerpParam), fp.lerp(lerpStart.getB(), lerpEnd.getB(), lerpParam), fp.lerp(lerpStart.getA(), lerpEnd.getA(), lerpParam));
        return dest;
    }

    @NonAlloc
    public static <T extends IColor01.Mutable<T>> T assignTo(T dest, IColor01 other)
    {
        return setRGBA(dest, other.getR(), other.getG(), other.getB(), other.getA());
    }

    @NonAlloc
    public static <T extends IColor01.Mutable<T>> T setAlphaOf(T dest, float value)
    {
        return dest.setA(value);
    }

    @NonAlloc
    public static <T extends IColor01.Mutable<T>> T setRGBA(T dest, float r, float g, float b, float a)
    {
        return dest.setR(r).setG(g).setB(b).setA(a);
    }
}
