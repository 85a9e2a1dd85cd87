/*
 * Stateless static helpers for javax.vecmath Vector2f and IVector2f. Methods taking a result or
 * atomic vector write into it in place, and normalized modifies its argument. The others allocate
 * and return a new vector or a scalar. ImmutableVector2f conversions reuse an instance that is
 * already immutable.
 */
package com.misarel.mx.java.vecMathUtil;

import com.misarel.mx.java.fp;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import javax.vecmath.Vector2f;

public final class Vector2fOps {
    private Vector2fOps() {/* To avoid instantiation. */}

    public static final float EPSILON = 1e-30f;

    /**
     * Adds opt_a scaled by a_factor into atomicSum in place, e.g. sum (1,1), a (2,3), factor 0.5
     * gives (2,2.5).
     */
    public static void addScaledTo(final Vector2f atomicSum, final Vector2f opt_a, final float a_factor) {
        atomicSum.x += (opt_a.x * a_factor);
        atomicSum.y += (opt_a.y * a_factor);
    }

    /**
     * Cells are stored row by row at index y·countX + x, each centre at (i + 0.5)·edge. With edge
     * 2 in a 3×2 grid, cell (1,1) sits at index 4 with centre (3,3). A zero count gives an empty
     * array.
     */
    public static Vector2f[] computeGridCenters(float int_cellEdgeSize, int int_cellCountInX, int int_cellCountInY) {
        final Vector2f[] result = new Vector2f[int_cellCountInX * int_cellCountInY];
        for (int x = 0; x < int_cellCountInX; ++x) {
            for (int y = 0; y < int_cellCountInY; ++y) {
                final int cellIdx = (int_cellCountInX * y) + x;
                result[cellIdx] = new Vector2f();
                result[cellIdx].x = ((x + 0.5f) * int_cellEdgeSize);
                result[cellIdx].y = ((y + 0.5f) * int_cellEdgeSize);
            }
        }
        return result;
    }

    /**
     * Writes b minus a; result may be a or b themselves, since each component is read before it is
     * written.
     */
    public static void deltaBetween(final Vector2f a, final Vector2f b, final Vector2f result) {
        result.x = b.x - a.x;
        result.y = b.y - a.y;
    }

    public static Vector2f deltaBetween(final Vector2f a, final Vector2f b) {
        final Vector2f result = new Vector2f();
        deltaBetween(a, b, result);
        return result;
    }

    /**
     * @see {@link javax.vecmath.Vector2f#length()}
     */
    public static float distanceBetween(final Vector2f a, final Vector2f b) {
        return deltaBetween(a, b).length();
    }

    /**
     * Also known as inner product.
     */
    public static float dotProduct(final Vector2f a, final Vector2f b) {
        return (a.x * b.x) + (a.y * b.y);
    }

    /**
     * Exact comparison: -0 counts as zero, any tiny nonzero value does not.
     */
    public static boolean equalsZero(final Vector2f instance) {
        if (instance.x != 0) return false;
        if (instance.y != 0) return false;
        return true;
    }

    public static boolean equalsZero(final IVector2f instance) {
        if (instance.getX() != 0) return false;
        if (instance.getY() != 0) return false;
        return true;
    }

    /**
     * Always copies, unlike the IVector2f overload, which returns an ImmutableVector2f argument
     * unchanged.
     */
    public static ImmutableVector2f immutable(final Vector2f instance) {
        return new ImmutableVector2f(instance.x, instance.y);
    }

    public static ImmutableVector2f immutable(final IVector2f instance) {
        if (instance == null) {
            throw new NullArgumentException("vector");
        }
        return (instance instanceof ImmutableVector2f) ? (ImmutableVector2f) instance : new ImmutableVector2f(instance.getX(), instance.getY());
    }

    public static Vector2f lerp(final Vector2f a, final Vector2f b, final float p) {
        return new Vector2f(
            fp.lerp(a.x, b.x, p),
            fp.lerp(a.y, b.y, p));
    }

    /**
     * Computes the linear interpolation of <b>a</b> and <b>b</b>,
     * depending on the (linear) interpolation progress <b>p</b> (between 0 and 1)
     * and applies the result into the passed <b>result</b> vector.
     */
    public static void lerpResultInto(final Vector2f result, final Vector2f a, final Vector2f b, final float p) {
        // result may be the same object as a or b, since each component is read before it is
        // written.
        result.x = fp.lerp(a.x, b.x, p);
        result.y = fp.lerp(a.y, b.y, p);
    }

    public static Vector2f newOne() {
        return new Vector2f(1f, 1f);
    }

    public static Vector2f newRight() {
        return new Vector2f(1f, 0f);
    }

    public static Vector2f newUp() {
        return new Vector2f(0f, 1f);
    }

    /**
     * Normalizes the argument itself and returns it; a zero vector ends up with NaN components.
     */
    public static Vector2f normalized(final Vector2f instance) {
        instance.normalize();
        return instance;
    }

    /**
     * Normalizes a copy, leaving the argument unchanged.
     */
    public static Vector2f normalizedCopy(final Vector2f instance) {
        return normalized(new Vector2f(instance));
    }

    public static Vector2f normalizedCopy(final IVector2f instance) {
        return normalized(new Vector2f(instance.getX(), instance.getY()));
    }

    /**
     * Returns a new vector axis·(subject·axis)/(axis·axis), e.g. (3,5) on (0,2) gives 10/4 = 2.5
     * and (0,5). A zero axis is rejected because the divisor would be 0.
     */
    @PendingTests
    public static Vector2f projectionOnAxis(final Vector2f subjectVector, final Vector2f axisVector) {
        if (equalsZero(axisVector)) throw new ZeroLengthVectorArgumentException("axisVector");
        final Vector2f r = new Vector2f(axisVector);
        r.scale(dotProduct(subjectVector, axisVector) / dotProduct(axisVector, axisVector));
        return r;
    }

    private static final class ZeroLengthVectorArgumentException extends IllegalArgumentException {
        public ZeroLengthVectorArgumentException(String msg) {
            super(msg);
        }
    }

    public static void scaleXyOf(final Vector2f atomicVector, final Vector2f opt_a) {
        scaleXyOf(atomicVector, opt_a.x, opt_a.y);
    }

    /**
     * Multiplies each component separately in place, e.g. (2,3) scaled by (0.5,2) gives (1,6).
     */
    public static void scaleXyOf(final Vector2f atomicVector, final float float_xScaling, final float float_yScaling) {
        atomicVector.x *= float_xScaling;
        atomicVector.y *= float_yScaling;
    }

    /**
     * The magnitude comes from Vector2f.angle, and the sign from b dotted with a rotated a quarter
     * turn, (-a.y, a.x). For a (1,0), b (0,1) gives +π/2 and b (0,-1) gives -π/2. A zero dot, as
     * for parallel or opposite vectors, is treated as positive.
     */
    public static float signedAngleBetween(final Vector2f a, final Vector2f b) {
        float dot;
        return Math.signum(
            (dot = (new Vector2f(-a.y, a.x).dot(b))) != 0 ?
                dot : 1f) * a.angle(b);
    }

    /**
     * Separates components with "; ", unlike Vec2.toString, which uses ", ".
     */
    public static String toString(final Vector2f instance, final int nDecimals) {
        return "[" + fp.toString(instance.x, nDecimals) + "; " + fp.toString(instance.y, nDecimals) + "]";
    }

    /**
     * Shifts every vector in place by the same offset; the Iterable overload below does the same.
     */
    public static void translateAll(final Vector2f[] atomicVectors, final float float_translationX, final float float_translationY) {
        for (Vector2f v : atomicVectors) {
            v.x += float_translationX;
            v.y += float_translationY;
        }
    }

    public static void translateAll(final Iterable<Vector2f> atomicVectors, final float float_translationX, final float float_translationY) {
        for (Vector2f v : atomicVectors) {
            v.x += float_translationX;
            v.y += float_translationY;
        }
    }
}
