/*
 * Reads and repositions an android.graphics.Rect in place through Vector2f values, rounding float
 * inputs to the Rect's integer coordinates with Math.round. The position setters save width and
 * height, move left and top, then rebuild right and bottom through setSizeOf, so the size is
 * preserved. subdivide splits a rect into equal pieces along one axis. subdivideXY builds a
 * column-by-row grid by splitting along X and then splitting each column along Y.
 */
package com.misarel.mx.android;

import android.graphics.Rect;

import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;
import com.misarel.mx.java.vecMathUtil.Axis2;
import com.misarel.mx.java.vecMathUtil.Vector2fOps;
import javax.vecmath.Vector2f;

public final class RectOps {

    /**
     * Rect.contains is half-open and rejects empty rects. After rounding, the point (9.6, 5)
     * becomes (10, 5) and lies outside a rect spanning left 0 to right 10.
     */
    public static boolean containsPoint(Rect subject, Vector2f point) {
        return subject.contains
                (
                        Math.round(point.x),
                        Math.round(point.y)
                );
    }

    public static boolean containsPointF(Rect subject, float pointX, float pointY) {
        return subject.contains
                (
                        Math.round(pointX),
                        Math.round(pointY)
                );
    }

    public static void getCenterFrom(Rect subject, Vector2f output) {
        output.x = subject.centerX();
        output.y = subject.centerY();
    }

    public static void getSizeFrom(Rect subject, Vector2f output) {
        output.x = subject.width();
        output.y = subject.height();
    }

    public static void getTopLeftFrom(Rect subject, Vector2f output) {
        output.x = subject.left;
        output.y = subject.top;
    }

    /**
     * Zero or negative width or height, which covers inverted rects, counts as no area.
     */
    public static boolean hasPositiveArea(Rect subject) {
        if (subject.width() <= 0)
            return false;
        if (subject.height() <= 0)
            return false;
        return true;
    }

    /**
     * Each inset is rounded before Rect.inset, so 0.4 becomes 0 and leaves the rect unchanged,
     * while 0.5 becomes 1.
     */
    public static void insetF(Rect rect, float dx, float dy) {
        rect.inset(Math.round(dx), Math.round(dy));
    }

    public static void insetF(Rect rect, float d) {
        insetF(rect, d, d);
    }

    /**
     * Half sizes use integer division. A width of 5 gives a half of 2, so centering at x 10 puts
     * left at 8 and right at 13.
     */
    public static void setCenterOf(Rect subject, int newPositionX, int newPositionY) {
        int halfWidth = subject.width() / 2;
        int halfHeight = subject.height() / 2;
        setTopLeftOf(subject, newPositionX - halfWidth, newPositionY - halfHeight);
    }

    public static void setCenterOf(Rect rect, Vector2f newPosition) {
        setCenterOf(rect, Math.round(newPosition.x), Math.round(newPosition.y));
    }

    /**
     * Right and bottom are derived from the current left and top, so anything moving a rect must
     * set left and top first.
     */
    public static void setSizeOf(Rect subject, int width, int height) {
        subject.right = subject.left + width;
        subject.bottom = subject.top + height;
    }

    public static void setSizeOf(Rect rect, Int2d size) {
        setSizeOf(rect, size.X, size.Y);
    }

    public static void setSizeOf(Rect rect, Vector2f size) {
        setSizeOf(rect, Math.round(size.x), Math.round(size.y));
    }

    /**
     * Width and height are read before left and top change; read afterwards, they would measure
     * against the old right and bottom.
     */
    public static void setTopLeftOf(Rect subject, int newPositionX, int newPositionY) {
        int savedW = subject.width();
        int savedH = subject.height();
        subject.left = newPositionX;
        subject.top = newPositionY;
        setSizeOf(subject, savedW, savedH);
    }

    public static void setTopLeftOf(Rect rect, Vector2f newPosition) {
        setTopLeftOf(rect, Math.round(newPosition.x), Math.round(newPosition.y));
    }

    /**
     * A single piece is a fresh copy of base, never base itself. Otherwise the float size is
     * divided along the chosen axis, and piece i starts at the top-left plus i times that size
     * scaled by the axis's vector. Positions and sizes are rounded separately, so a width of 10 in
     * 3 pieces gives each piece a width of round(3.33) = 3.
     */
    public static Rect[] subdivide(Rect base, Axis2 axisToSubdivide, int nSubdivisions) {
        if (nSubdivisions < 1)
            throw new ArgumentOutOfBoundsException("nSubdivisions < 1");
        if (nSubdivisions == 1) {
            Rect[] output = new Rect[nSubdivisions];
            output[0] = new Rect(base);
            return output;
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
            // Any axis value other than X or Y throws here, so a new Axis2 constant needs its own
            // case.
            default:
                throw new UnexpectedDeclarationException();
        }

        Vector2f subdivisionTransformOffset = new Vector2f(subdivisionSize);
        Vector2fOps.scaleXyOf(subdivisionTransformOffset, axisToSubdivide.toVector2f());

        Rect[] subRects = new Rect[nSubdivisions];
        for (int i = 0; i < nSubdivisions; i++) {
            subRects[i] = new Rect();
            setTopLeftOf
                    (
                            subRects[i],
                            Math.round(startPosition.x + subdivisionTransformOffset.x * i),
                            Math.round(startPosition.y + subdivisionTransformOffset.y * i)
                    );
            setSizeOf(subRects[i], subdivisionSize);
        }

        return subRects;
    }

    /**
     * The result is indexed [column][row]. Both counts are checked before any splitting starts.
     */
    public static Rect[][] subdivideXY(Rect base, int nColumns, int nRows) {
        if (nColumns < 1)
            throw new ArgumentOutOfBoundsException("nColumns < 1");
        if (nRows < 1)
            throw new ArgumentOutOfBoundsException("nRows < 1");

        Rect[] subRects =
                subdivide(base, Axis2.X, nColumns);

        Rect[][] subRectGrid = new Rect[nColumns][];
        for (int i = 0; i < nColumns; i++)
            subRectGrid[i] = subdivide(subRects[i], Axis2.Y, nRows);

        return subRectGrid;
    }

    private RectOps() {
        // do nothing
    }
}
