/*
 * Time units described by their length in seconds, with conversions between any two units and a
 * list of the units from shortest to longest. Each conversion goes through seconds: the value
 * times the source factor, divided by the target factor. The float, int and long variants narrow
 * that double result.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func2;

import java.util.ArrayList;

public enum TimeUnit
{
    SECONDS(1.0d, "seconds"),
    MILLISECONDS(1.0E-3d, "millisec."),
    MICROSECONDS(1.0E-6d, "microsec."),
    NANOSECONDS(1.0E-9d, "nanosec."),
    MINUTES(60.0d, "minutes"),
    HOURS(3600.0d, "hours"),
    DAYS(86400.0d, "days"),
    WEEKS(604800.0d, "weeks");

    TimeUnit(
        final double inSeconds,
        final String valuePostfixLong)
    {
        InSeconds = inSeconds;
        ValuePostfixLong = valuePostfixLong;
    }

    public final double InSeconds;
    public final String ValuePostfixLong;

    public static final TimeUnit COMMON_DEFAULT_RESOLUTION = MILLISECONDS;

    /**
     * Declaration order is not by size (SECONDS precedes MILLISECONDS), so the static block below
     * sorts this copy by InSeconds. That block runs after this initialiser because it follows it
     * in the source.
     */
    private static final ArrayList<TimeUnit> smallToLarge = ArrayOps.toArrayList(values());

    static
    {
        CollectionOps.sort(
            smallToLarge,
            new Func2<TimeUnit, TimeUnit, Integer>()
            {
                @Override
                public Integer invoke(final TimeUnit a, final TimeUnit b)
                {
                    return Double.compare(a.InSeconds, b.InSeconds);
                }
            });
    }

    public static double convertFromTo(
        final TimeUnit from,
        final TimeUnit to,
        final double value)
    {
        // Example: 90 MINUTES to HOURS is 90 * 60 / 3600 = 1.5.
        return ((value * from.InSeconds) / to.InSeconds);
    }

    public static TimeUnit smallestFrom(
        final TimeUnit a,
        final TimeUnit b)
    {
        return (a.InSeconds < b.InSeconds) ? a : b;
    }

    public static TimeUnit[] valuesSmallToLarge()
    {
        return CollectionOps.toArray(smallToLarge, TimeUnit.class);
    }

    public double toDouble(
        final TimeUnit otherUnit,
        final double value)
    {
        return convertFromTo(this, otherUnit, value);
    }

    public float toFloat(
        final TimeUnit otherUnit,
        final double value)
    {
        return (float)toDouble(otherUnit, value);
    }

    public int toInt(
        final TimeUnit otherUnit,
        final double value)
    {
        // The cast truncates toward zero, so 1500 MILLISECONDS gives toSecondsInt 1. Values beyond
        // the int range clamp to its limits.
        return (int)toDouble(otherUnit, value);
    }

    public long toLong(
        final TimeUnit otherUnit,
        final double value)
    {
        return (long)toDouble(otherUnit, value);
    }

    public double toSecondsDouble(final double value)
    {
        return toDouble(SECONDS, value);
    }

    public float toSecondsFloat(final double value)
    {
        return toFloat(SECONDS, value);
    }

    public int toSecondsInt(final double value)
    {
        return toInt(SECONDS, value);
    }

    public long toSecondsLong(final double value)
    {
        return toLong(SECONDS, value);
    }
}
