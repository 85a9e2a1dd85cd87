package com.misarel.mx.java;

/**
 * Two-dimensional distance helpers: sqrDist2D adds the squared axis differences through dp.pow2,
 * and dist2D takes its square root.
 */
public final class dpVec {
    private dpVec() {}

    public static double sqrDist2D(double startX, double startY, double endX, double endY) {
        return dp.pow2(endX - startX) + dp.pow2(endY - startY);
    }

    public static double dist2D(double startX, double startY, double endX, double endY) {
        return Math.sqrt(sqrDist2D(startX, startY, endX, endY));
    }
}
