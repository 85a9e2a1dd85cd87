/*
 * Single-precision counterparts of the dp helpers, plus 2D magnitudes, variadic and iterable
 * min/max, conversion between 0..1 and 0..255, lenient parsing and range tests. floorToInt,
 * ceilToInt, log, the sine curves and toString widen their input to double, delegate to dp and
 * narrow the result where needed. The other methods compute in float directly. The two Func1
 * constants wrap clamping for places that take a function object.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.Iterator;

/** This whole class is to avoid casts 
	
	TODO: Use <F extends Number>? Or some @overload...
*/
public final class fp {
   // ======================================================================================================================
   // Init
   // ----------------------------------------------------------------------------------------------------------------------
    private fp() {}
   // endregion

   // region Vars
   // ======================================================================================================================
   // ======================================================= Vars =========================================================
   // ======================================================================================================================
    public static final Func1<Float, Float> CLAMP_FUNC_NON_NEGATIVE = new Func1<Float, Float>() {
        @Override
        public Float invoke(Float element) {
            // Negative elements become 0 and NaN stays NaN; a null element throws when unboxed.
            return Math.max(0.0f, element);
        }
    };


    /**
     * Clamps each element into 0..1 through fp.clamp01.
     */
    public static final Func1<Float, Float> CLAMP_FUNC_01 = new Func1<Float, Float>() {
        @Override
        public Float invoke(Float element) {
            return fp.clamp01(element);
        }
    };
   // endregion



   // region Static methods
   // ======================================================================================================================
   // =================================================== Static methods ===================================================
   // ======================================================================================================================
    static public float squared(float v) {
        return v*v;
    }

    static public float mag(float x0, float y0, float x1, float y1) {
        // Length of the vector from (x0, y0) to (x1, y1), so (0, 0) to (3, 4) gives 5.
        return fp.mag(x1 - x0, y1 - y0);
    }


    static public float magSquared(float x0, float y0, float x1, float y1) {
        // Squared length without the square root, so (0, 0) to (3, 4) gives 25.
        return fp.magSquared(x1 - x0, y1 - y0);
    }


    static public float mag(float x, float y) {
        return fp.sqrRoot(fp.magSquared(x, y));
    }


    static public float magSquared(float x, float y) {
        return fp.squared(x) + fp.squared(y);
    }


    static public float pow2(float v) {
        return  v*v;
    }


    static public float pow(float base, float exp) {
        // Math.pow computes in double and the result is narrowed, so results beyond the float
        // range become infinity.
        return (float)Math.pow(base, exp);
    }


    static public int sign(float v) {
        // NaN fails both comparisons and so gives 0, as do 0 and -0.
        return v > 0 ? 1 : (v < 0 ? -1 : 0);
    }


    static public float clamp(float v, float min, float max) {
        return v<min? min : (v>max? max : v);
    }


    static public float clamp01(float v) {
        return fp.clamp(v, 0.0f, 1.0f);
    }


    static public float sum(Iterable<Float> values) {
        // Accumulates in float; an empty iterable gives 0.
        float result = 0;
        Iterator<Float> it = values.iterator();
        while(it.hasNext()) {
            result += it.next();
        }

        return result;
    }


    static public float avg(Iterable<Float> values) {
        float result = 0;
        int count = 0;
        Iterator<Float> it = values.iterator();
        while(it.hasNext()) {
            result += it.next();
            count += 1;
        }

        // Guards against the 0/0 that an empty input would otherwise turn into NaN.
        if(count < 1) {
            throw new IllegalArgumentException("valueCount < 1");
        }
        result /= count;

        return result;
    }


    static public void increase(IProperty<Float> target, float valueToAdd) {
        // Unlike dp.addTo this returns nothing, and a null current value throws on unboxing.
        target.set(target.get() + valueToAdd);
    }


    static public void decrease(IProperty<Float> target, float valueToSubtract) {
        target.set(target.get() - valueToSubtract);
    }


    static public int floorToInt(float value) {
        return dp.floorToInt(value);
    }


    static public int ceilToInt(float value) {
        return dp.ceilToInt(value);
    }


    static public float log(float value, float base) {
        // Computed in double by dp.log and narrowed to float.
        return (float)dp.log(value, base);
    }


    static public float sqrRoot(float value) {
        return (float)Math.sqrt(value);
    }

    // TODO refactor this into a loop over value, or perhaps the arguments need to be strictly typed as Float
    static public float max(float value1, float value2, float... values) {
        // The two fixed parameters guarantee a starting result, so the varargs array may be empty.
        float result = value1 > value2 ? value1 : value2;

        for(float value : values) {
            result = value > result ? value : result;
        }
        return result;
    }


    @Nullable
    static public float max(Iterable<Float> values) {
        Float result = null;
        for(Float value : values) {
            // The first element seeds the result, and each later element is compared with it
            // through Math.max.
            if(result != null) {
                result = Math.max(result, value);
            } else {
                result = value;
            }
        }
        return result;
    }


    static public float min(float value1, float value2, float... values) {
        // The two fixed parameters guarantee a starting result, so the varargs array may be empty.
        float result = value1 < value2 ? value1 : value2;

        for(float value : values) {
            result = value < result ? value : result;
        }
        return result;
    }


    @Nullable
    static public float min(Iterable<Float> values) {
        Float result = null;
        for(Float value : values) {
            // The first element seeds the result, and each later element is compared with it
            // through Math.min.
            if(result != null) {
                result = Math.min(result, value);
            } else {
                result = value;
            }
        }
        return result;
    }


    public static float reciprocal(float v){
        // Zero gives infinity with the sign of that zero instead of throwing.
        return 1f/v;
    }


    public static float lerp(float start, float end, float t) {
        // Uses the same formula as dp.lerp in float, and t is not clamped.
        return start + t*(end-start);
    }


    public static float halfSine01(double t) {
        return (float)dp.halfSine01(t);
    }


    public static float sine01(double t) {
        return (float)dp.sine01(t);
    }


    public static float sine01(double t, double periodDiv2) {
        // Divides t by periodDiv2, so the curve repeats every periodDiv2 units of t; with
        // periodDiv2 2, t 1 gives the peak value 1.
        return sine01(t/periodDiv2);
    }


    public static float inverseLerp(float start, float end, float v) {
        // An equal start and end divide by zero and give infinity or NaN.
        return (v-start)/(end-start);
    }


    public static float remap(
            float inputStart, float inputEnd, float outputStart, float outputEnd, float inputV) {

        // Input range 0..10 mapped onto 100..200 turns 5 into 150.
        return lerp(outputStart, outputEnd, inverseLerp(inputStart, inputEnd, inputV));
    }


    public static float frac(float s, float r0, float r1) {
        float result = s;
        float r = r1 - r0;

        if(r == 0) {
            throw new IllegalArgumentException();
        }

        if(s>r1) {
            // Wraps the same way as dp.frac; ceil works in double, and the compound assignment
            // narrows each sum back to float.
            result -= Math.ceil((s-r1)/r)*r;
        } else if(s<r0) {
            result += Math.ceil((r0-s)/r)*r;
        }

        return result;
    }


    public static float frac01(float s) {
        return frac(s, 0, 1);
    }


    public static float fracEps(float s, float r0, float r1) {
        float tmp = frac(s, r0, r1);
        // Folds an exact r1 result onto r0, so 2 in 0..1 gives 0.
        return tmp!=r1 ? tmp : r0;
    }


    public static float fracEps01(float s) {
        return fracEps(s, 0, 1);
    }


    /** Maps value 0-255 to  0-1 */
    @PendingTests
    public static float fromInt255To01(int value) {
        // Dividing by 255 gives 128 about 0.502, and clamp01 caps out-of-range input, so 300 gives
        // 1 and -5 gives 0.
        return clamp01(value / 255.0f);
    }


    /** Maps value 0-1 to  0-255 */
    public static int from01ToInt255(float value) {
        // The cast truncates toward zero before IntOps.clamp is applied, so 0.5 gives 127 rather
        // than 128.
        return IntOps.clamp((int)(value * 255), 0, 255);
    }


    public static String toString(float value, int numDigitsToTake) {
        // The float is widened to double, so its exact binary value is what gets formatted: 0.1f
        // with 10 decimals gives "0.1000000015".
        return dp.toString(value, numDigitsToTake);
    }


    /** Convert a string to float, and discard the exception on failure */
    @Nullable
    public static Float tryParseFrom(String value) {
        try {
            // Text that Float.parseFloat rejects gives null, but a null string throws
            // NullPointerException, which this catch does not handle.
            return Float.parseFloat(value);
        } catch (NumberFormatException ex){
            return null;
        }
    }


    public static boolean isBetween(float limit0, float limit1, float value) {
        // The limits may come in either order and both ends are inclusive, so isBetween(1, 0,
        // 0.5f) is true.
        return value >= Math.min(limit0, limit1) && value <= Math.max(limit0, limit1);
    }


    public static boolean isBetween01(float value) {
        return isBetween(0, 1, value);
    }
   // endregion





}
