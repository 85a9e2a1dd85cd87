/*
 * Display constants: the gamma exponents that ColorSpace converts with, and a 60 Hz refresh rate
 * whose period works out to 1/60 s, about 0.0167 s.
 */
package com.misarel.mx.java.graphics;

import com.misarel.mx.java.fp;

public final class HwDisplayConst
{
    private HwDisplayConst()
    {

    }

    public static final class Common
    {
        public static final float GAMMA_TO_LINEAR_EXP = 2.2f;

        /**
         * Computed from GAMMA_TO_LINEAR_EXP via fp.reciprocal, so editing that exponent changes
         * this one too.
         */
        public static final float LINEAR_TO_GAMMA_EXP = fp.reciprocal(GAMMA_TO_LINEAR_EXP);

        /**
         * Refresh rate, measured in hertz (Hz)
         */
        public static final double REFRESH_RATE = 60.0f;

        /**
         * Refresh time, measured in seconds (s)
         */
        public static final double REFRESH_TIME = 1.0f / REFRESH_RATE;

        private Common()
        {

        }
    }
}
