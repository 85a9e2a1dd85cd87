/*
 * Counts how often each value is recorded, keeping one Integer per value in a Hashtable; values
 * never seen read as 0. The post-methods return the count before the change and the pre-methods
 * the count after it. For example, on a fresh value postIncrementCount returns 0, and a following
 * preIncrementCount returns 2.
 */
package com.misarel.mx.java.miscUtil;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.exceptions.FailsafeException;

import java.util.Hashtable;

@SuppressWarnings("RedundantTypeArguments")
public final class OccurrenceCounter<T> {
    /**
     * Process-wide instance shared by every caller, keyed by Class.
     */
    public static final OccurrenceCounter<Class> SharedClassInstanceCounter = new OccurrenceCounter<Class>();

    /**
     * Hashtable rejects null keys, so passing null to any lookup or update throws
     * NullPointerException.
     */
    private final Hashtable<T, Integer> valueVsCountTable = new Hashtable<T, Integer>();

    public void clearAll() {
        valueVsCountTable.clear();
    }

    public int getCount(T value) {
        return valueVsCountTable.containsKey(value) ? valueVsCountTable.get(value) : 0;
    }

    /**
     * Entries are removed only by clearAll, so values whose count has gone back to 0 are still
     * listed.
     */
    public Iterable<T> getEncounteredValues() {
        return IterableOps.toArrayList(valueVsCountTable.keySet());
    }

    /**
     *
     * @return unchanged count
     */
    @SuppressWarnings("UnusedReturnValue")
    public int postDecrementCount(T value) {
        final int retVal = getCount(value);

        // Only a count that is already negative is rejected; from 0 the stored count becomes -1.
        if (retVal < 0)
            throw new FailsafeException();

        final int updatedCount = retVal - 1;
        valueVsCountTable.put(value, updatedCount);
        return retVal;
    }

    /**
     *
     * @return unchanged count
     */
    @SuppressWarnings("UnusedReturnValue")
    public int postIncrementCount(T value) {
        final int retVal = getCount(value);
        final int updatedCount = retVal + 1;
        valueVsCountTable.put(value, updatedCount);
        return retVal;
    }

    public int preDecrementCount(T value) {
        final int retVal = getCount(value);

        if (retVal < 0)
            throw new FailsafeException();

        final int updatedCount = retVal - 1;
        valueVsCountTable.put(value, updatedCount);
        return updatedCount;
    }

    public int preIncrementCount(T value) {
        final int retVal = getCount(value);
        final int updatedCount = retVal + 1;
        valueVsCountTable.put(value, updatedCount);
        return updatedCount;
    }
}
