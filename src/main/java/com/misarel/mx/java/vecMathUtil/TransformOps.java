/*
 * Rotates a 3D vector in place by a quaternion, by building a rotation matrix from it and
 * transforming the vector.
 */
package com.misarel.mx.java.vecMathUtil;

import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public final class TransformOps {
    private TransformOps() {/* To avoid instantiation. */}

    public static void rotate(final Vector3f v, final Quat4f rot) {
        final Matrix4f temp = new Matrix4f();
        // A new Matrix4f is all zeros; starting from identity leaves nothing in the matrix but the
        // rotation.
        temp.setIdentity();
        temp.setRotation(rot);
        temp.transform(v);
    }
}
