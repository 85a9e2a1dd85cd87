/*
 * Prints brightness results for one fixed set of colors so they can be checked by eye. main runs
 * the set through the AVERAGE and then the PERCEIVED function, first with linear input and output
 * spaces and then with gamma for both. One blank line separates the two functions and two separate
 * the colour-space groups. Each output line pairs ColorIntOps.toString of the color with
 * computeInt255's result.
 */
package com.misarel.mx.android.tests;

import androidx.annotation.ColorInt;

import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.java.graphics.ColorSpace;

@SuppressWarnings("SpellCheckingInspection")
final class ColorBrightnessComputationFuncTests {
    private static void evaluate(@ColorInt int color, ColorIntOps.BrightnessFunc fn,
                                 ColorSpace colSpaceIn, ColorSpace colSpaceOut) {
        // Prints "<color> --> <value>"; the value depends on the function and on both color spaces
        // passed through.
        System.out.println(ColorIntOps.toString(color) + " --> " +
                fn.computeInt255(color, colSpaceIn, colSpaceOut));
    }

    private static void evaluateTestSetWith(ColorIntOps.BrightnessFunc fn, ColorSpace colSpaceIn,
                                            ColorSpace colSpaceOut) {
        // Values are ARGB with alpha in the top byte; all colors are opaque except the last, whose
        // alpha is zero.
        evaluate(0xff000000, fn, colSpaceIn, colSpaceOut); // Black
        evaluate(0xff444444, fn, colSpaceIn, colSpaceOut); // 25% Gray
        evaluate(0xff888888, fn, colSpaceIn, colSpaceOut); // 50% Gray
        evaluate(0xffcccccc, fn, colSpaceIn, colSpaceOut); // 75% Gray
        evaluate(0xffffffff, fn, colSpaceIn, colSpaceOut); // White
        evaluate(0xffff0000, fn, colSpaceIn, colSpaceOut); // Red
        evaluate(0xff00ff00, fn, colSpaceIn, colSpaceOut); // Green
        evaluate(0xff0000ff, fn, colSpaceIn, colSpaceOut); // Blue
        evaluate(0xffffff00, fn, colSpaceIn, colSpaceOut); // Yellow
        evaluate(0xff00ffff, fn, colSpaceIn, colSpaceOut); // Cyan
        evaluate(0xffff00ff, fn, colSpaceIn, colSpaceOut); // Magenta
        evaluate(0x00000000, fn, colSpaceIn, colSpaceOut); // Black Transparent
    }

    public static void main(String[] args) {
        ColorIntOps.BrightnessFunc fn = ColorIntOps.BrightnessFunc.AVERAGE;
        ColorSpace colSpaceIn = ColorSpace.LINEAR;
        ColorSpace colSpaceOut = ColorSpace.LINEAR;
        evaluateTestSetWith(fn, colSpaceIn, colSpaceOut);
        System.out.println();
        fn = ColorIntOps.BrightnessFunc.PERCEIVED;
        evaluateTestSetWith(fn, colSpaceIn, colSpaceOut);
        System.out.println();
        System.out.println();
        // Input and output spaces are always set to the same value here, so no run mixes linear
        // and gamma.
        colSpaceIn = ColorSpace.GAMMA;
        colSpaceOut = ColorSpace.GAMMA;
        fn = ColorIntOps.BrightnessFunc.AVERAGE;
        evaluateTestSetWith(fn, colSpaceIn, colSpaceOut);
        System.out.println();
        fn = ColorIntOps.BrightnessFunc.PERCEIVED;
        evaluateTestSetWith(fn, colSpaceIn, colSpaceOut);
    }
}
