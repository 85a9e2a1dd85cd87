/*
 * Static helpers for packed ARGB colour ints: they read and set channels, convert to and from
 * colours with 0–1 float channels, blend and take per-channel maxima, and estimate brightness
 * through the nested BrightnessFunc strategies. Channels are read with the private shift-and-mask
 * helpers at the end and packed back with Color.argb, so each result packs the four channels as
 * 8-bit fields.
 */
package com.misarel.mx.android;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.exceptions.CountInArgumentOutOfBoundsException;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.graphics.IColor01;

public final class ColorIntOps {

    private ColorIntOps () {}


    //region public

    // region assignTo

    public static <T extends IColor01.Mutable<T>> T assignTo (final T dest, final int color) {
        // Alpha is scaled straight to 0–1 by dividing by 255, then the shared setter chain fills
        // R, G and B the same way.
        return ColorIntOps.assignWithAlphaTo(dest, color, alpha(color) / 255f);
    }

    public static <T extends IColor01.Mutable<T>> T assignWithAlphaTo (final T dest, final int color, final float alpha) {
        // The chain relies on each setter returning the same mutable instance, so dest itself is
        // filled and returned.
        return dest
                .setR(red(color) / 255f)
                .setG(green(color) / 255f)
                .setB(blue(color) / 255f)
                .setA(alpha);
    }

    // endregion


    // region ops

    public static float getAlpha01 (final @ColorInt int color) {
        return fp.fromInt255To01(alpha(color));
    }

    public static @ColorInt int getFrom (final IColor01 col) {
        return toIntColorWithAlpha(col, col.getA());
    }

    @ColorInt public static int getFromRGBA (final float r, final float g, final float b, final float a) {
        // Color.argb takes alpha first, so the float alpha is converted and placed ahead of the
        // RGB channels.
        return Color.argb(
                fp.from01ToInt255(a),
                fp.from01ToInt255(r),
                fp.from01ToInt255(g),
                fp.from01ToInt255(b)
        );
    }

    @ColorInt public static int lerpBetween (@ColorInt final int min, @ColorInt final int max, final float t) {
        // Each channel is blended on its own and cast to int, which truncates the fraction toward
        // zero.
        return Color.argb(
                (int)fp.lerp(alpha(min), alpha(max), t),
                (int)fp.lerp(red(min), red(max), t),
                (int)fp.lerp(green(min), green(max), t),
                (int)fp.lerp(blue(min), blue(max), t)
        );
    }

    /**
     * Takes the maximum of each channel separately, so the result can differ from every input:
     * 0x80FF0000 and 0xFF0000FF give 0xFFFF00FF.
     */
    @ColorInt public static int max (@ColorInt final int... values) {
        if (values.length < 1) {
            throw new CountInArgumentOutOfBoundsException("values.length < 1");
        }

        // Starting every channel at 0 is enough because extracted channels are never negative.
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;

        for (int i=0; i < values.length; i++) {
            a = Math.max(a, Color.alpha(values[i]));
            r = Math.max(r, Color.red(values[i]));
            g = Math.max(g, Color.green(values[i]));
            b = Math.max(b, Color.blue(values[i]));
        }

        return Color.argb(a, r, g, b);
    }

    public static int maxRgbComponent (final @ColorInt int color) {
        return IntOps.max(Color.red(color), Color.green(color), Color.blue(color));
    }

    public static @ColorInt int toIntColorWithAlpha (final IColor01 src, float alpha) {
        return getFromRGBA(src.getR(), src.getG(), src.getB(), alpha);
    }

    public static String toString (final @ColorInt int color) {
        // Prints channels in 0–255 form, e.g. "[a:255, r:16, g:32, b:48]".
        return "[a:"+alpha(color)+", r:"+red(color)+", g:"+green(color)+", b:"+blue(color)+"]";
    }

    @ColorInt
    public static int withAlpha01 (final @ColorInt int color, final float alpha01) {
        return withAlpha255(color, fp.from01ToInt255(alpha01));
    }

    @ColorInt public static int withAlpha255 (final @ColorInt int color, final int alpha255) {
        return Color.argb(alpha255, red(color), green(color), blue(color));
    }

    // endregion


    //region abstract static class BrightnessFunc

    public static abstract class BrightnessFunc {
        /**
         * Converts each channel to linear space, multiplies it by alpha, averages the three in
         * double precision and converts the mean to the output space; a fully transparent colour
         * gives the converted value of 0.
         */
        public static final BrightnessFunc AVERAGE   = new BrightnessFunc () {
            @Override
            public float computeFp01 (
                    @ColorInt final int   color,
                    final           ColorSpace colSpaceIn, final ColorSpace colSpaceOut
            ) {
                final float a = ColorSpace.convert(alpha(color) / 255f, colSpaceIn, ColorSpace.LINEAR);

                return ColorSpace.convert(
                        (float)((
                                (double)(ColorSpace.convert(red(color)   / 255f, colSpaceIn, ColorSpace.LINEAR) * a)
                                        + ColorSpace.convert(green(color) / 255f, colSpaceIn, ColorSpace.LINEAR) * a
                                        + ColorSpace.convert(blue(color)  / 255f, colSpaceIn, ColorSpace.LINEAR) * a
                        ) / 3.0),
                        ColorSpace.LINEAR, colSpaceOut
                );
            }
        };
        public static final BrightnessFunc PERCEIVED = new BrightnessFunc () {
            @Override
            public float computeFp01 (
                    @ColorInt final int   color,
                    final ColorSpace colSpaceIn, final ColorSpace colSpaceOut
            ) {
                final float a = ColorSpace.convert(alpha(color) / 255f, colSpaceIn, ColorSpace.LINEAR);

                final float r = ColorSpace.convert(red(color)   / 255f, colSpaceIn, ColorSpace.LINEAR) * a;
                final float g = ColorSpace.convert(green(color) / 255f, colSpaceIn, ColorSpace.LINEAR) * a;
                final float b = ColorSpace.convert(blue(color)  / 255f, colSpaceIn, ColorSpace.LINEAR) * a;

                // The weights sum to 1.0, so when r, g and b share a value v, the square root of
                // the weighted squares gives v back.
                final float rSq = 0.241f * r*r;
                final float gSq = 0.691f * g*g;
                final float bSq = 0.068f * b*b;

                return ColorSpace.convert ((float)Math.sqrt((double)rSq + gSq + bSq), ColorSpace.LINEAR, colSpaceOut);
            }
        };

        /**
         * The private constructor means subclasses can only be declared inside ColorIntOps, so the
         * set of strategies stays closed.
         */
        private BrightnessFunc () {}

        public abstract float computeFp01 (@ColorInt int color, ColorSpace colSpaceIn, ColorSpace colSpaceOut);

        public final float computeFp01 (final @ColorInt int color) {
            return computeFp01(color, ColorSpace.LINEAR, ColorSpace.LINEAR);
        }

        public final int computeInt255 (@ColorInt int color, final ColorSpace colSpaceIn, final ColorSpace colSpaceOut) {
            // The cast truncates, so a brightness of 0.999 gives 254 rather than 255.
            return (int)(255f * computeFp01(color, colSpaceIn, colSpaceOut));
        }

        public final int computeInt255 (final @ColorInt int color) {
            return computeInt255(color, ColorSpace.LINEAR, ColorSpace.LINEAR);
        }
    }

    //endregion
    //endregion


    //region private

    private static int alpha (final @ColorInt int color) {
        // The unsigned shift leaves only the top byte, so no mask is needed: 0xFF000000 gives 255,
        // not -1.
        return (color >>> 24);
    }

    private static int red (final @ColorInt int color) {
        return (color >> 16) & 0xFF;
    }

    private static int green (final @ColorInt int color) {
        return (color >> 8) & 0xFF;
    }

    private static int blue (final @ColorInt int color) {
        return color & 0xFF;
    }

    //endregion
}
