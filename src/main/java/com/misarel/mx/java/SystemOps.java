/*
 * Reports wall-clock time in seconds, as System.currentTimeMillis scaled by 0.001, and the seconds
 * elapsed since an earlier reading.
 */
package com.misarel.mx.java;

public final class SystemOps
{
    private SystemOps()
    {
    }

    public static double currentTimeInSeconds()
    {
        return (System.currentTimeMillis() * 0.001);
    }

    public static double timeInSecondsSince(final double refTime)
    {
        return (currentTimeInSeconds() - refTime);
    }
}
