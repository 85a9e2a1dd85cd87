/*
 * Static helpers over circles: copying one ICircle2f into an editable one, point-in-circle tests,
 * and shrinking a radius.
 */
package com.misarel.mx.java.geometry;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.vecMathUtil.Vec2;
import javax.vecmath.Vector2f;

public final class CircleOps
{
    private CircleOps()
    {

    }

    public static void assignValuesTo(ICircle2f.Editable dest, ICircle2f src)
    {
        dest.setCenterX(src.getCenterX());
        dest.setCenterY(src.getCenterY());
        dest.setRadius(src.getRadius());
    }

    public static boolean containsPoint(ICircle2f circle, float pointX, float pointY)
    {
        return containsPoint(circle.getCenterX(), circle.getCenterY(), circle.getRadius(), pointX, pointY);
    }

    /**
     * Compares fp.magSquared of centre and point with fp.squared(radius) using <=, so a point
     * exactly at the bound counts as inside. The other overloads unpack their centre and call this
     * one.
     */
    public static boolean containsPoint(float oCenterX, float oCenterY, float oRadius, float pointX, float pointY)
    {
        return (fp.magSquared(oCenterX, oCenterY, pointX, pointY) <= fp.squared(oRadius));
    }

    public static boolean containsPoint(Vec2 oCenter, float oRadius, float pointX, float pointY)
    {
        return containsPoint(oCenter.getX(), oCenter.getY(), oRadius, pointX, pointY);
    }

    public static boolean containsPoint(Vector2f oCenter, float oRadius, float pointX, float pointY)
    {
        return containsPoint(oCenter.x, oCenter.y, oRadius, pointX, pointY);
    }

    public static void inset(ICircle2f.Editable obj, float amount)
    {
        // The result is not bounded: radius 5 inset by 7 gives -2, and a negative amount grows the
        // circle.
        obj.setRadius(obj.getRadius() - amount);
    }

    public static void inset(ICircle2f.Editable obj, float amount, Func1<Float, Float> clampRadiusFunc)
    {
        // The raw difference goes through clampRadiusFunc and its result is stored; a null result
        // fails when unboxed.
        obj.setRadius(clampRadiusFunc.invoke(obj.getRadius() - amount));
    }
}
