/*
 * Float versions of the dpVec distance helpers: the double inputs go straight to dpVec and only
 * the result is narrowed to float.
 */
package com.misarel.mx.java;

public final class fpVec {

    private fpVec() {}


    public static float sqrDist2D(double startX, double startY, double endX, double endY) {
        return (float)dpVec.sqrDist2D(startX, startY, endX, endY);
    }


    public static float dist2D(double startX, double startY, double endX, double endY) {
        return (float)dpVec.dist2D(startX, startY, endX, endY);
    }


}
