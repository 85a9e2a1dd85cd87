/*
 * Static helpers for javax.vecmath quaternions. They give the angle between two orientations in
 * degrees and local forward, right and up directions, made by rotating fresh base vectors through
 * TransformOps.rotate. They also recover the w component of a unit quaternion and build or reset
 * the identity.
 */
package com.misarel.mx.java.vecMathUtil;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public final class Quat4fOps {
    private Quat4fOps() {/* To avoid instantiation. */}

    /**
     * Uses 2·acos(|qA·qB|). The absolute value gives q and -q the same result, and clamping at 1
     * keeps rounding from pushing acos into NaN. The factor turns radians into degrees, so
     * identical orientations give dot 1 and 0°.
     */
    public static float computeAngle(final Quat4f orientationA, final Quat4f orientationB) {
        return (float) (2f * Math.acos(Math.min(Math.abs(computeDot(orientationA, orientationB)), 1f))) * 57.29578F;
    }

    public static float computeDot(Quat4f qA, Quat4f qB) {
        return (qA.x * qB.x) + (qA.y * qB.y) + (qA.z * qB.z) + (qA.w * qB.w);
    }

    public static Vector3f computeForwardFrom(final Quat4f rot) {
        final Vector3f r = Vector3fOps.newForward();
        TransformOps.rotate(r, rot);
        return r;
    }

    public static Vector3f computeRightFrom(final Quat4f rot) {
        final Vector3f r = Vector3fOps.newRight();
        TransformOps.rotate(r, rot);
        return r;
    }

    public static Vector3f computeUpFrom(final Quat4f rot) {
        final Vector3f r = Vector3fOps.newUp();
        TransformOps.rotate(r, rot);
        return r;
    }

    /**
     * Computes the scalar part of an unscaled quaternion,
     * e.g. under the assumption that the instance is a unit quaternion.
     */
    public static float computeWComponent(float x, float y, float z) {
        // Takes the positive root only; if x²+y²+z² exceeds 1 the argument is negative and the
        // result is NaN, while (0,0,0) gives 1.
        return (float) Math.sqrt(1 - x*x - y*y - z*z);
    }

    public static Quat4f newIdentity() {
        final Quat4f r = new Quat4f();
        setToIdentity(r);
        return r;
    }

    public static void setToIdentity(Quat4f instance) {
        // Quat4f.set takes x, y, z, w in that order, so this zeroes the vector part and sets w to
        // 1, meaning no rotation.
        instance.set(0f, 0f, 0f, 1f);
    }
}
