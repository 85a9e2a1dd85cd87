/*
 * Defines the 3×3 node grid, numbered 1..9 row-major, and a hand-written table of each node's
 * horizontal, vertical and diagonal neighbours. The random reset-code builder walks that table.
 * Both lookups validate the node number before indexing.
 */
package com.misarel.lockscreen.core.passCode.pattern;

import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;

import java.util.Hashtable;

final class PatternNodeConst {

    public static final int MATRIX_WIDTH = 3;
    public static final int MATRIX_HEIGHT = 3;

    /**
     * 3 × 3 = 9 nodes, which is the upper bound of a valid node number and of a valid pattern
     * length.
     */
    public static final int MATRIX_SIZE = MATRIX_WIDTH * MATRIX_HEIGHT;

    private static void assertIsValidNodeNumber(int nodeNumber) {
        // Rejects 0, negatives and values above 9 before the table lookup, so an unknown key never
        // yields a null array.
        if (nodeNumber < 1 || nodeNumber > MATRIX_SIZE)
            throw new ArgumentOutOfBoundsException("'" + nodeNumber + "' is not a valid node number. (Allowed range = [1, " + MATRIX_SIZE + "])");
    }

    /**
     * Keyed by node numbers 1..9. Corners list 3 neighbours, edges 5 and the centre 8. The table
     * is written for a 3×3 grid and must be rewritten if MATRIX_WIDTH or MATRIX_HEIGHT changes.
     */
    private static final Hashtable<Integer, int[]> adjecencies;

    static {
        adjecencies = new Hashtable<>();

        adjecencies.put(1, new int[]{2, 4, 5});
        adjecencies.put(2, new int[]{1, 4, 5, 6, 3});
        adjecencies.put(3, new int[]{2, 5, 6});

        adjecencies.put(4, new int[]{1, 2, 5, 7, 8});
        adjecencies.put(5, new int[]{1, 2, 3, 4, 6, 7, 8, 9});
        adjecencies.put(6, new int[]{2, 3, 5, 8, 9});

        adjecencies.put(7, new int[]{4, 5, 8});
        adjecencies.put(8, new int[]{4, 5, 6, 7, 9});
        adjecencies.put(9, new int[]{5, 6, 8});
    }

    /**
     * @param nodeNumber Must be a valid node number.
     */
    public static int getAdjecentNodeCountFor(int nodeNumber) {
        assertIsValidNodeNumber(nodeNumber);
        return adjecencies.get(nodeNumber).length;
    }

    /**
     * @param nodeNumber    Must be a valid node number.
     * @param adjacencyIndex Must be a valid index to the installed array.
     */
    public static int getAdjecentNodeNumberAtIndexFor(int nodeNumber, int adjacencyIndex) {
        assertIsValidNodeNumber(nodeNumber);
        // The index itself is not checked here, so an index outside the neighbour array throws
        // ArrayIndexOutOfBoundsException.
        return adjecencies.get(nodeNumber)[adjacencyIndex];
    }

}
