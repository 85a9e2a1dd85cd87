/*
 * Two colour encodings, plus conversion of a single channel value between them using exponents
 * from HwDisplayConst.Common.
 */
package com.misarel.mx.java.graphics;

import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.fp;

public enum ColorSpace
{
    LINEAR,
    GAMMA;

    /**
     * A null space throws NullArgumentException. A same-space conversion returns the value
     * untouched, so 1.5 stays 1.5, while a cross-space conversion goes through fp.clamp01 first.
     */
    public static float convert(float value, ColorSpace from, ColorSpace to)
    {
        if (from == null)
        {
            throw new NullArgumentException("from");
        }
        if (to == null)
        {
            throw new NullArgumentException("to");
        }
        switch (from)
        {
            case LINEAR:
                switch (to)
                {
                    case LINEAR:
                        return value;
                    case GAMMA:
                        return linearToGamma(value);
                    // Reached only if a constant is added without a matching case.
                    default:
                        throw new NotImplementedException(to);
                }
            case GAMMA:
                switch (to)
                {
                    case LINEAR:
                        return gammaToLinear(value);
                    case GAMMA:
                        return value;
                    default:
                        throw new NotImplementedException(to);
                }
            default:
                throw new NotImplementedException(from);
        }
    }

    /**
     * The value is clamped before fp.pow with GAMMA_TO_LINEAR_EXP; linearToGamma mirrors this with
     * LINEAR_TO_GAMMA_EXP.
     */
    public static float gammaToLinear(float value)
    {
        return fp.pow(fp.clamp01(value), HwDisplayConst.Common.GAMMA_TO_LINEAR_EXP);
    }

    public static float linearToGamma(float value)
    {
        return fp.pow(fp.clamp01(value), HwDisplayConst.Common.LINEAR_TO_GAMMA_EXP);
    }
}
