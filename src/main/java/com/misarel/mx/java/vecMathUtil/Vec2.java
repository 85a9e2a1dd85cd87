/*
 * Abstract 2D float vector with two kinds: Mutable, whose set writes in place and returns this,
 * and Immutable, whose set returns a new instance. Every modifying operation (add, sub, mul, div,
 * both projections, all set overloads) ends in the abstract set. The same call chain therefore
 * changes a Mutable but leaves an Immutable untouched, and callers must use the returned vector.
 * Static factories build any subclass reflectively through newOf, and Immutable caches its
 * magnitudes lazily.
 */
package com.misarel.mx.java.vecMathUtil;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.exceptions.NullArgumentException;
import javax.vecmath.Vector2f;

public abstract class Vec2 implements IVector2f {
    /**
     * Non-final and protected so the static helpers here can write them directly; outside the
     * constructors, only newOf writes them on an Immutable, right after creating it.
     */
    protected float x, y;

    public Vec2(final float float_x, final float float_y) {
        this.x = float_x;
        this.y = float_y;
    }

    /**
     * An empty iterable throws instead of dividing 0 by 0; for (1,2) and (3,4) the sums are (4,6)
     * and the result is (2,3).
     */
    public static <T extends Vec2, U extends Vec2> T computeAvg(final Class<T> class_T, final Iterable<U> iterable_values) {
        float sumX = 0f, sumY = 0f;
        int valueCount = 0;
        for (final U v : iterable_values) {
            sumX += v.x;
            sumY += v.y;
            ++valueCount;
        }
        if (valueCount == 0) {
            throw new IllegalArgumentException("valueCount == 0");
        }
        final float valueCount_float = (float) valueCount;
        return newOf(class_T, (sumX / valueCount_float), (sumY / valueCount_float));
    }

    public static float computeDotProduct(final Vec2 a, final Vec2 b) {
        return (a.x * b.x) + (a.y * b.y);
    }

    /**
     * Yields -1, 0 or 1; perpendicular vectors give 0.
     */
    public static float computeDotProductSign(final Vec2 a, final Vec2 b) {
        return Math.signum(computeDotProduct(a, b));
    }

    /**
     * Returns the point of the ray closest to refPoint, always as a new Mutable. deltaTo gives
     * refPoint minus rayOrigin, despite the local's name. Example: origin (0,0), direction (2,0),
     * ref (3,5) gives delta (3,5), dot 6, result (3,0). A ref at (-1,5) gives dot -2 and the
     * origin itself.
     */
    public static Vec2 computePointProjOnRay(final Vec2 refPoint, final Vec2 rayOrigin, final Vec2 rayDirVec) {
        if (refPoint == null)        throw new NullArgumentException("refPoint");
        if (rayOrigin == null)       throw new NullArgumentException("rayOrigin");
        if (rayDirVec == null)       throw new NullArgumentException("rayDirVec");
        if (rayDirVec.isEqualTo(0f, 0f)) throw new IllegalArgumentException("'rayDirVec' must be of non-zero length.");

        final Vec2 vec_refPointToOrigin = rayOrigin.deltaTo(refPoint);
        final float float_dotVecDir = computeDotProduct(vec_refPointToOrigin, rayDirVec);

        // A non-positive dot means refPoint is behind or level with the origin, so the origin is
        // the closest point. The copies keep the projection from changing rayOrigin or the delta.
        return (float_dotVecDir > 0f) ?
            new Mutable().set(rayOrigin).add(copyOf(vec_refPointToOrigin).projOnAxis(rayDirVec)) :
            copyOf(rayOrigin);
    }

    /**
     * An empty iterable yields a zero vector of type T.
     */
    public static <T extends Vec2, U extends Vec2> T computeSum(final Class<T> class_T, final Iterable<U> iterable_values) {
        float sumX = 0f, sumY = 0f;
        for (final U v : iterable_values) {
            sumX += v.x;
            sumY += v.y;
        }
        return newOf(class_T, sumX, sumY);
    }

    /**
     * Yields a Mutable whatever kind the input is.
     */
    public static Vec2 copyOf(final Vec2 instance) {
        return Mutable.copyOf(instance);
    }

    public static <T extends Vec2> T down(Class<T> class_T) {
        return newOf(class_T, 0f, -1f);
    }

    public static <T extends Vec2> T left(Class<T> class_T) {
        return newOf(class_T, -1f, 0f);
    }

    public static <T extends Vec2> T lerp(final Class<T> type_T, final Vec2 a, final Vec2 b, final float p) {
        return newOf(type_T, fp.lerp(a.x, b.x, p), fp.lerp(a.y, b.y, p));
    }

    /**
     * Writes the fields directly instead of calling set, because Immutable.set would return a
     * different object and leave the created one holding NaN. The cast holds because r was created
     * from ref_sandbox.
     */
    private static <T extends Vec2> T newOf(final Class<T> ref_sandbox, final float x, final float y) {
        final Vec2 r = ClassOps.newInstanceOf(ref_sandbox);
        r.x = x;
        r.y = y;
        return (T) r;
    }

    public static <T extends Vec2> T one(Class<T> class_T) {
        return newOf(class_T, 1f, 1f);
    }

    public static <T extends Vec2> T right(Class<T> class_T) {
        return newOf(class_T, 1f, 0f);
    }

    public static <T extends Vec2> T up(Class<T> class_T) {
        return newOf(class_T, 0f, 1f);
    }

    public static <T extends Vec2> T zero(Class<T> class_T) {
        return newOf(class_T, 0f, 0f);
    }

    /**
     * Through set, this updates a Mutable in place and returns it, but returns a new vector from
     * an Immutable.
     */
    public final Vec2 add(final float x, final float y) {
        return set((this.x + x), (this.y + y));
    }

    public abstract Vec2 deltaTo(final Vec2 to);

    public final float distTo(final Vec2 other) {
        return deltaTo(other).getMagnitude();
    }

    /**
     * Multiplies by reciprocals, e.g. div(2,4) becomes mul(0.5,0.25); a zero divisor gives
     * infinite or NaN components, not an exception.
     */
    public final Vec2 div(final float divX, final float divY) {
        return mul((1f / divX), (1f / divY));
    }

    public float getMagnitude() {
        return fp.sqrRoot(getSqrMagnitude());
    }

    public float getSqrMagnitude() {
        return (x * x) + (y * y);
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    /**
     * Exact float comparison: NaN components never match, so default-constructed vectors equal
     * nothing, not even themselves, while 0f and -0f match.
     */
    public final boolean isEqualTo(final float otherX, final float otherY) {
        if (x != otherX) return false;
        if (y != otherY) return false;
        return true;
    }

    /**
     * Also known as scaling a vector.
     */
    public final Vec2 mul(final float mulX, final float mulY) {
        return set((x * mulX), (y * mulY));
    }

    /**
     * @throws com.misarel.mx.java.vecMathUtil.Vec2.ZeroLengthVectorArgumentException if <b>axisVector</b> is a zero-length vector.
     * @see #projOnAxis(com.misarel.mx.java.vecMathUtil.Vec2)
     * @see #projOnPlane(com.misarel.mx.java.vecMathUtil.Vec2)
     */
    public final Vec2 projOnAxis(final Vec2 axisVector) {
        // Computes axis·(this·axis)/(axis·axis), e.g. (3,5) on axis (2,0) gives 6/4 = 1.5 and
        // (3,0). The snapshot is taken before set(axisVector), since on a Mutable set overwrites
        // this and the dot product would then use the axis twice.
        if (axisVector.isEqualTo(0f, 0f)) throw new ZeroLengthVectorArgumentException();
        final Immutable vecAtomic_this = Immutable.from(this);
        return set(axisVector).mul(computeDotProduct(vecAtomic_this, axisVector) / computeDotProduct(axisVector, axisVector));
    }

    /**
     * A plane is represented by it's normal vector.
     *
     * @see #projOnAxis(com.misarel.mx.java.vecMathUtil.Vec2)
     */
    public final Vec2 projOnPlane(final Vec2 planeNormalVector) {
        // Projects a snapshot, so only the final sub changes this, and leaves the part
        // perpendicular to the normal: (3,5) with normal (2,0) becomes (0,5).
        return sub(Immutable.from(this).projOnAxis(planeNormalVector));
    }

    /**
     * A null argument keeps that component's current value.
     */
    public final Vec2 set(final Float opt_x, final Float opt_y) {
        return set(
            (opt_x != null) ? opt_x.floatValue() : x,
            (opt_y != null) ? opt_y.floatValue() : y);
    }

    /**
     * Mutable writes in place and returns this; Immutable returns a new instance, leaving this
     * unchanged.
     */
    public abstract Vec2 set(final float x, final float y);

    public final float sqrDistTo(final Vec2 other) {
        return deltaTo(other).getSqrMagnitude();
    }

    public final Vec2 sub(final float subtrahendX, final float subtrahendY) {
        return add((-subtrahendX), (-subtrahendY));
    }

    public final float[] toFloatArray() {
        return new float[] { this.x, this.y };
    }

    public final Vector2f toJavaxCounterpart() {
        return new Vector2f(x, y);
    }

    public String toString() {
        return String.format("[%s, %s]", fp.toString(x, 2), fp.toString(y, 2));
    }

    public final Vec2 add(final Vec2 other) { return add(other.x, other.y); }
    public final Vec2 div(final Vec2 other) { return div(other.x, other.y); }
    public final Vec2 mul(final Vec2 other) { return mul(other.x, other.y); }
    /**
     * Reads only the first two entries; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public final Vec2 set(final float[] xy) { return set(xy[0], xy[1]); }
    public final Vec2 sub(final Vec2 subtrahend) { return sub(subtrahend.x, subtrahend.y); }
    public final Vec2 div(final float divValue) { return div(divValue, divValue); }
    public final boolean isEqualTo(final Vec2 other) { return isEqualTo(other.x, other.y); }
    public final Vec2 mul(final float scalingValue) { return mul(scalingValue, scalingValue); }
    public final Vec2 set(final Vec2 other) { return set(other.x, other.y); }
    public static <T extends Vec2> T newOf(final Class<T> ref_sandbox, final float[] srcValues) {
        return newOf(ref_sandbox, srcValues[0], srcValues[1]);
    }

    /**
     * Private, so callers outside Vec2 can only catch it as IllegalArgumentException.
     */
    private static final class ZeroLengthVectorArgumentException extends IllegalArgumentException {}

    public static final class Mutable extends Vec2 {
        public static Vec2.Mutable copyOf(Vec2 instance) {
            return new Mutable(instance.x, instance.y);
        }

        public static Vec2.Mutable fromValue(final Vec2.Immutable value) {
            return new Mutable(value.x, value.y);
        }

        /**
         * Unset components are NaN, so use before set spreads NaN through arithmetic rather than
         * passing as zero.
         */
        public Mutable() {
            this(Float.NaN, Float.NaN);
        }

        public Mutable(final float fx, final float fy) {
            super(fx, fy);
        }

        /**
         * Returns an Immutable, so chaining on the delta leaves both operands unchanged.
         */
        public Vec2 deltaTo(Vec2 to) {
            return new Vec2.Immutable((to.x - this.x), (to.y - this.y));
        }

        public Vec2 set(final float x, final float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Vec2.Immutable toValue() {
            return new Vec2.Immutable(this.x, this.y);
        }
    }

    /**
     * Vector whose components are fixed after creation, so set and every modifying operation
     * return new instances. Both magnitudes can therefore be computed once and cached.
     */
    @com.misarel.mx.java.markerAnnotations.Immutable
    public static final class Immutable extends Vec2 {
        public static final Vec2.Immutable ZERO  = new Vec2.Immutable( 0f,  0f);
        public static final Vec2.Immutable ONE   = new Vec2.Immutable( 1f,  1f);
        public static final Vec2.Immutable RIGHT = new Vec2.Immutable( 1f,  0f);
        public static final Vec2.Immutable LEFT  = new Vec2.Immutable(-1f,  0f);
        public static final Vec2.Immutable UP    = new Vec2.Immutable( 0f, -1f);
        public static final Vec2.Immutable DOWN  = new Vec2.Immutable( 0f,  1f);

        /**
         * Returns the argument itself when it is already an Immutable, otherwise a copy of its
         * components.
         */
        public static Vec2.Immutable from(final IVector2f original) {
            if (original == null) {
                throw new NullArgumentException("original");
            }
            return (original instanceof Immutable) ? (Immutable) original : new Immutable(original.getX(), original.getY());
        }

        public static Vec2.Immutable fromJavaxCounterpart(final Vector2f original) {
            if (original == null) {
                throw new NullArgumentException("original");
            }
            return new Vec2.Immutable(original.x, original.y);
        }

        private final LazyInit<Float> sqrMagnitude = new LazyInit<Float>() {
            // Calls the inherited formula explicitly, because this class's getSqrMagnitude reads
            // this cache and would recurse.
            protected Float onInitialize() { return Immutable.super.getSqrMagnitude(); }
        };
        private final LazyInit<Float> magnitude = new LazyInit<Float>() {
            // Builds on the cached squared magnitude, so the sum of squares is computed at most
            // once per instance.
            protected Float onInitialize() { return fp.sqrRoot(sqrMagnitude.get()); }
        };

        @Deprecated
        public Immutable() {
            // Leaves both components NaN.
            this(Float.NaN, Float.NaN);
        }

        public Immutable(final float fx, final float fy) {
            super(fx, fy);
        }

        public Vec2 deltaTo(final Vec2 to) {
            return new Vec2.Immutable((to.x - this.x), (to.y - this.y));
        }

        public float getMagnitude() {
            return magnitude.get();
        }

        public float getSqrMagnitude() {
            return sqrMagnitude.get();
        }

        /**
         * As {@link com.misarel.mx.java.vecMathUtil.Vec2.Immutable} is
         * of <b>immutable</b> nature, this method returns a new
         * {@link com.misarel.mx.java.vecMathUtil.Vec2.Immutable} instance.
         */
        public Vec2 set(float x, float y) {
            return new Vec2.Immutable(x, y);
        }
    }

    public static enum Mode {
        VECTOR, POINT
    }
}
