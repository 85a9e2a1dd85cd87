/*
 * Random picks over a chosen Random: an integer from a range, and a single element from arrays,
 * lists, iterables, readable lists or a few explicit arguments. Each selectSingle overload
 * forwards to its selectSingleWith twin using DEFAULT_INSTANCE, which is the time-seeded
 * TIME_BASED generator.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.interfaces.IReadableList;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public final class RandomOps {
    /**
     * Seeded with the current time in milliseconds, so the sequence differs between runs.
     */
    public static final Random TIME_BASED = new Random(Calendar.getInstance().getTimeInMillis());
    //TODO: move this value to a general tweaks file
    public static final Random DEFAULT_INSTANCE = TIME_BASED;

    /**
     * Accepts the limits in either order and returns a value from the smaller, inclusive, up to
     * the larger, exclusive. With limits 10 and 3 the difference is 7, so a sample of 20 gives 20
     * % 7 = 6 and a result of 3 + 6 = 9.
     */
    @PendingTests
    public static int nextIntFromRangeExcl(Random subjectRandom, int limitA, int limitB) {
        if (limitA == limitB) {
            throw new IllegalArgumentException("limitA == limitB");
        }

        int min = Math.min(limitA, limitB);
        int max = Math.max(limitA, limitB);
        int difference = max - min;

        int randomSampleSpaceSelection = Math.abs(subjectRandom.nextInt());
        int adjustedDifference = randomSampleSpaceSelection % difference;

        return min + adjustedDifference;
    }

    /**
     * static class
     */
    private RandomOps() {
    }

    public static <T> T selectSingle(T[] values) {
        return selectSingleWith(DEFAULT_INSTANCE, values);
    }

    public static <T> T selectSingleWith(Random random, T[] values) {
        // An empty array makes nextInt(0) throw IllegalArgumentException; the list overloads
        // behave the same when empty.
        int randomSelectedIndex = random.nextInt(values.length);
        return values[randomSelectedIndex];
    }

    public static <T> T selectSingle(List<T> values) {
        return selectSingleWith(DEFAULT_INSTANCE, values);
    }

    public static <T> T selectSingleWith(Random random, List<T> values) {
        int randomSelectedIndex = random.nextInt(values.size());
        return values.get(randomSelectedIndex);
    }



    public static <T> T selectSingle(Iterable<T> values) {
        return selectSingleWith(DEFAULT_INSTANCE, values);
    }

    public static <T> T selectSingleWith(Random random, Iterable<T> values) {
        // Converts the iterable to a list first, then picks by index.
        return selectSingleWith(random, IterableOps.toArrayList(values));
    }



    public static <T> T selectSingle(IReadableList<T> values) {
        return selectSingleWith(DEFAULT_INSTANCE, values);
    }

    public static <T> T selectSingleWith(Random random, IReadableList<T> values) {
        int randomSelectedIndex = random.nextInt(values.size());
        return values.get(randomSelectedIndex);
    }

    public static <T> T selectSingleWith(Random random, T a, T b, T... cs) {

        // Each of a, b and the extra values has an equal chance: with three extras the index runs
        // from 0 to 4, and 4 selects cs[2].
        int outputIndex = random.nextInt(2 + cs.length);
        switch (outputIndex) {
            case 0: return a;
            case 1: return b;
        }

        // indices past the first two map onto the additional values
        return cs[outputIndex - 2];
    }
}
