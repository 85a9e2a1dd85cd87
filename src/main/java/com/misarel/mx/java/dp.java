/*
 * Double-precision math helpers with no mutable state: clamping, sums and averages, interpolation
 * and remapping, a cosine easing curve, wrapping into a range, rounding to int, logarithms in any
 * base, fixed-decimal formatting, null-tolerant min/max and comparison by operator. remap chains
 * inverseLerp into lerp, fracEps post-processes the result of frac, and the forms ending in 01 fix
 * the range to 0..1.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.Iterator;

public final class dp {
   // ======================================================================================================================
   // Init
   // ----------------------------------------------------------------------------------------------------------------------
    private dp() {}
   // endregion

   // region Vars
   // ======================================================================================================================
   // ======================================================= Vars =========================================================
   // ======================================================================================================================
    private final static boolean OPTIMIZE = true;
   // endregion



   // region Static methods
   // ======================================================================================================================
   // =================================================== Static methods ===================================================
   // ======================================================================================================================
    static public double pow2(double v) {
        return v*v;
    }


    static public double clamp(double v, double min, double max) {
        // A NaN input fails both comparisons and is returned unchanged.
        return v<min? min : (v>max? max : v);
    }


    static public double clamp01(double v) {
        return clamp(v, 0, 1);
    }


    /**
     * An empty iterable gives 0, and a null element throws NullPointerException when unboxed.
     */
    static public double sum(Iterable<Double> values) {
        double result = 0;
        Iterator<Double> it = values.iterator();
        while(it.hasNext()) {
            result += it.next();
        }

        return result;
    }


    static public double avg(Iterable<Double> values) {
        double result = 0;
        int count = 0;
        Iterator<Double> it = values.iterator();
        while(it.hasNext()) {
            result += it.next();
            count += 1;
        }

        // Without this guard an empty input would divide 0 by 0 and return NaN instead of failing.
        if(count < 1) {
            throw new IllegalArgumentException("valueCount < 1");
        }
        result /= count;

        return result;
    }


    public static double lerp(double start, double end, double t) {
        // t is not clamped: with start 10 and end 20, t 0 gives 10, t 0.5 gives 15 and t 2 gives
        // 30.
        return start + t*(end-start);
    }


    public static double halfSine01(double t) {
        // Runs sine01 at half speed, so t from 0 to 1 covers only the rising half, from 0 up to 1.
        return sine01(0.5*t);
    }


    public static double sine01(double t) {
        // Raised cosine with period 1. The 0.5 shift starts the curve at its minimum, so t 0 gives
        // 0, t 0.5 gives 1 and t 1 gives 0 again.
        return 0.5*(1.0 + Math.cos(Math.PI*2.0*(t+0.5)));
    }


    public static double inverseLerp(double start, double end, double v) {
        // Undoes lerp: start 10, end 20 and v 15 give 0.5. An equal start and end divide by zero
        // and give infinity or NaN rather than throwing.
        return (v-start)/(end-start);
    }


    public static double remap(
            double inputStart, double inputEnd, double outputStart, double outputEnd, double inputV) {

        // Input range 0..10 mapped onto 100..200 turns 5 into 0.5 and then into 150.
        return lerp(outputStart, outputEnd, inverseLerp(inputStart, inputEnd, inputV));
    }


    public static double frac(double s, double r0, double r1) {
        double result = s;
        double r = r1 - r0;

        if(r == 0) {
            throw new IllegalArgumentException();
        }

        if(s>r1) {
            // Removes the fewest whole widths that bring s down to r1 or below. For s 3.5 in 0..1
            // that is ceil(2.5) = 3 widths, giving 0.5, while s 2 removes one width and lands
            // exactly on r1.
            result -= Math.ceil((s-r1)/r)*r;
        } else if(s<r0) {
            // Adds the fewest whole widths that bring s up to r0 or above, so s -0.25 in 0..1
            // gives 0.75. Values already inside the range are returned as they are.
            result += Math.ceil((r0-s)/r)*r;
        }

        return result;
    }


    public static double frac01(double s) {
        return frac(s, 0, 1);
    }


    public static double fracEps(double s, double r0, double r1) {
        double tmp = frac(s, r0, r1);
        // frac can return exactly r1, as it does for s 2 in 0..1; that case is folded onto r0, so
        // 2 gives 0.
        return tmp!=r1 ? tmp : r0;
    }


    public static double fracEps01(double s) {
        return fracEps(s, 0, 1);
    }


    public static IProperty<Double> addTo(IProperty<Double> target, double valueToAdd) {
        // Reads, adds and writes back through the property, then returns the same property so
        // calls can chain. A null current value throws on unboxing.
        target.set(target.get() + valueToAdd);
        return target;
    }


    public static IProperty<Double> subtractFrom(IProperty<Double> target, double valueToSubtract) {
        return addTo(target, -valueToSubtract);
    }


    public static int floorToInt(double value) {
        // Flooring before the cast makes negatives round down, so -1.5 gives -2 where a plain cast
        // would give -1. Values beyond the int range saturate at its limits.
        return (int)Math.floor(value);
    }


    public static int ceilToInt(double value) {
        // Rounds up before the cast, so 1.2 gives 2 and -1.5 gives -1.
        return (int)Math.ceil(value);
    }


    @PendingTests
    public static double log(double value, double base) {
        // Changes the base through natural logarithms: value 8 and base 2 give about 3.
        return Math.log(value)/Math.log(base);
    }

    /**
     * Formats with exactly nDecimalsToTake digits after the point; a negative count takes the
     * String.format fallback.
     */
    public static String toString(double value, int nDecimalsToTake) {
        String result;

        try {
            if(nDecimalsToTake < 0) {
                throw new ArgumentOutOfBoundsException("nDecimals < 0");
            } else if(nDecimalsToTake == 0) {
                // Halves round up, so 2.5 gives "3" and -2.5 gives "-2".
                long valuePlusRoundingCorrection = Math.round(value);
                result = Long.toString(valuePlusRoundingCorrection);
            } else {
                // Split at the decimal point and deal with the integer part and the fractional part separately
                double absValue = Math.abs(value);
                long integerPart = (long)absValue;  // truncates toward zero
                double tmp = absValue-integerPart;  // now tmp < 1, because integerPart is truncated
                tmp *= Math.pow(10, nDecimalsToTake);
                long fractionPartScaled = (long)Math.floor(tmp + 0.5d);  // adding 0.5 before floor() rounds
                // to nearest instead of toward -infinity
                long scale = (long)Math.pow(10, nDecimalsToTake);
                // Rounding can carry into the integer part. With 2 decimals, 1.999 scales to 99.9
                // and rounds to 100, which reaches the scale, so the text becomes "2.00".
                if(fractionPartScaled >= scale) {
                    integerPart += 1;
                    fractionPartScaled -= scale;
                }
                String fractionText = Long.toString(fractionPartScaled);
                // Long.toString drops leading zeros, so 3.05 with 2 decimals gives fraction 5,
                // which is padded here to "05".
                while(fractionText.length() < nDecimalsToTake) {
                    fractionText = "0" + fractionText;
                }
                // The digits come from the absolute value and the sign is added back from the
                // original, so -1.25 with 2 decimals gives "-1.25".
                result = (value < 0 ? "-" : "") + integerPart + "." + fractionText;
            }
        } catch (Exception ex) {
            result = String.format("%." + nDecimalsToTake + "f", value);
        }

        return result;
    }


    /**
     * Returns null only when both arguments are null; a single null is skipped in favour of the
     * other value.
     */
    @Nullable
    public static Double maxNullable(@Nullable Double v0, @Nullable Double v1) {
        Double result;

        if(v0 == null){
            result = v1; // v0 is null, so return v1, which may or may not be null
        } else {
            if(v1 == null) {
                result = v0;  // v1 is null
            } else  {
                // When both values are present they are compared as primitives and the larger is
                // boxed again. A NaN on either side gives NaN.
                result = Math.max(v0.doubleValue(), v1.doubleValue());
            }
        }

        return result;
    }


    @Nullable
    public static Double minNullable(@Nullable Double v0, @Nullable Double v1) {
        Double result;

        if(v0 == null){
            result = v1;  // v0 is null, so return v1, which may or may not be null
        } else {
            if(v1 == null) {
                result = v0;  // v1 is null
            } else  {
                // Works as in maxNullable but keeps the smaller value, and a NaN on either side
                // again gives NaN.
                result = Math.min(v0.doubleValue(), v1.doubleValue());
            }
        }

        return result;
    }


    public static boolean evaluate(double leftOperand, ValueComparisonOperator operator, double rightOperand) {
        boolean result = false;
        // Each operator maps to the matching primitive comparison, and any other operator throws
        // NotImplementedException. With NaN on either side, every case except NOT_EQUAL gives
        // false.
        switch(operator) {
            case LESS_THAN:               result = leftOperand <  rightOperand;break;
            case LESS_OR_EQUAL_TO:        result = leftOperand <= rightOperand;break;
            case EQUAL_TO:                result = leftOperand == rightOperand;break;
            case GREATER_THAN:            result = leftOperand >  rightOperand;break;
            case EQUAL_OR_GREATER_THAN:   result = leftOperand >= rightOperand;break;
            case NOT_EQUAL:               result = leftOperand != rightOperand;break;
            default:throw new NotImplementedException();
        }
        return result;
    }

    // endregion

}
