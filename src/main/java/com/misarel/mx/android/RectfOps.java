/*
 * Float counterpart of RectOps for android.graphics.RectF, with no rounding. The same save-size,
 * move-corner, restore-size steps keep a rect's size while it is repositioned. subdivide and
 * subdivideXY split along one axis or into a column-by-row grid. Overloads that take Vector2f
 * forward to the float versions; those that return one allocate a new vector on each call.
 */
package com.misarel.mx.android;

import android.graphics.RectF;

import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;
import com.misarel.mx.java.vecMathUtil.Axis2;
import com.misarel.mx.java.vecMathUtil.Vector2fOps;
import javax.vecmath.Vector2f;

public final class RectfOps {

    public static void getCenterFrom(RectF subject, Vector2f output) {
        output.x = subject.centerX();
        output.y = subject.centerY();
    }

    public static void getSizeFrom(RectF subject, Vector2f output) {
        output.x = subject.width();
        output.y = subject.height();
    }

    public static void getTopLeftFrom(RectF subject, Vector2f output) {
        output.x = subject.left;
        output.y = subject.top;
    }

    /**
     * The center is captured before resizing because setSizeOf keeps left and top fixed. A 0-to-10
     * square scaled by 2 first grows to 0-to-20, and recentering at 5 moves it to -5 to 15.
     */
    public static void scaleFromCenter(RectF subject, float scale) {
        float centerX = subject.centerX();
        float centerY = subject.centerY();

        float newWidth = subject.width() * scale;
        float newHeight = subject.height() * scale;

        setSizeOf(subject, newWidth, newHeight);
        setCenterOf(subject, centerX, centerY);
    }

    /**
     * Width and height are read before left and top move, then right and bottom are rebuilt from
     * them. Centering a 4-wide rect at 10 gives left 8 and right 12.
     */
    public static void setCenterOf(RectF subject, float newCenterX, float newCenterY) {
        float halfWidth = subject.width() * 0.5f;
        float halfHeight = subject.height() * 0.5f;

        float selfW = subject.width();
        float selfH = subject.height();

        subject.left = newCenterX - halfWidth;
        subject.top = newCenterY - halfHeight;

        setSizeOf(subject, selfW, selfH);
    }

    /**
     * Keeps left and top and places right and bottom at the given distance from them; negative
     * sizes yield an inverted rect.
     */
    public static void setSizeOf(RectF subject, float newWidth, float newHeight) {
        subject.right = subject.left + newWidth;
        subject.bottom = subject.top + newHeight;
    }

    public static void setTopLeftOf(RectF subject, float newPositionX, float newPositionY) {
        float savedW = subject.width();
        float savedH = subject.height();
        subject.left = newPositionX;
        subject.top = newPositionY;
        setSizeOf(subject, savedW, savedH);
    }

    /**
     * Same layout as RectOps.subdivide, but positions and sizes stay unrounded. A width of 10 in 3
     * pieces gives each piece a width of 10/3.
     */
    public static RectF[] subdivide(RectF base, Axis2 axisToSubdivide, int nSubdivisions) {
        if (nSubdivisions < 1)
            throw new ArgumentOutOfBoundsException("nSubdivisions < 1");
        // A fresh copy, so changes to the returned piece never reach base.
        if (nSubdivisions == 1) {
            RectF[] subRects = new RectF[1];
            subRects[0] = new RectF(base);
            return subRects;
        }

        Vector2f startPosition = new Vector2f();
        getTopLeftFrom(base, startPosition);

        Vector2f subdivisionSize = new Vector2f();
        getSizeFrom(base, subdivisionSize);

        switch (axisToSubdivide) {
            case X:
                subdivisionSize.x /= nSubdivisions;
                break;
            case Y:
                subdivisionSize.y /= nSubdivisions;
                break;
            // Any axis value other than X or Y throws, so a new Axis2 constant needs its own case.
            default:
                throw new UnexpectedDeclarationException();
        }

        Vector2f subdivisionTransformOffset = new Vector2f(subdivisionSize);
        Vector2fOps.scaleXyOf(subdivisionTransformOffset, axisToSubdivide.toVector2f());

        RectF[] subRects = new RectF[nSubdivisions];

        for (int i = 0; i < nSubdivisions; i++) {
            subRects[i] = new RectF();
            setTopLeftOf
                    (
                            subRects[i],
                            startPosition.x + subdivisionTransformOffset.x * i,
                            startPosition.y + subdivisionTransformOffset.y * i
                    );
            setSizeOf(subRects[i], subdivisionSize);
        }

        return subRects;
    }

    /**
     * Returns [column][row]: base is cut into nColumns along X, then each column into nRows along
     * Y. A call with 2 columns and 3 rows yields two arrays of three rects.
     */
    public static RectF[][] subdivideXY(RectF base, int nColumns, int nRows) {
        if (nColumns < 1)
            throw new ArgumentOutOfBoundsException("nColumns < 1");
        if (nRows < 1)
            throw new ArgumentOutOfBoundsException("nRows < 1");

        RectF[] subRects =
                subdivide(base, Axis2.X, nColumns);

        RectF[][] subRectGrid = new RectF[nColumns][];
        for (int i = 0; i < nColumns; i++)
            subRectGrid[i] = subdivide(subRects[i], Axis2.Y, nRows);

        return subRectGrid;
    }

    /**
     * Allocating forms of the output-parameter getters above.
     */
    public static Vector2f getCenterFrom(RectF subject) {
        Vector2f output = new Vector2f();
        getCenterFrom(subject, output);
        return output;
    }

    public static Vector2f getSizeFrom(RectF subject) {
        Vector2f output = new Vector2f();
        getSizeFrom(subject, output);
        return output;
    }

    public static Vector2f getTopLeftFrom(RectF subject) {
        Vector2f output = new Vector2f();
        getTopLeftFrom(subject, output);
        return output;
    }

    public static void setSizeOf(RectF rect, Vector2f size) {
        setSizeOf(rect, size.x, size.y);
    }

    public static void setCenterOf(RectF rect, Vector2f newCenter) {
        setCenterOf(rect, newCenter.x, newCenter.y);
    }

    public static void setTopLeftOf(RectF rect, Vector2f newPosition) {
        setTopLeftOf(rect, newPosition.x, newPosition.y);
    }

    private RectfOps() {
        // do nothing
    }
}
