/*
 * Converts a PatternView cell into the 1-based row-major node number that the rest of the package
 * uses.
 */
package com.misarel.lockscreen.core.passCode.pattern;

import me.zhanghai.android.patternlock.PatternView;

final class PatternViewOps {

    private PatternViewOps() {
    }

    /**
     * Row-major, 1-based: e.g. column 2, row 1 gives 2 + 3 +
     * 1 = 6.
     */
    public static int evaluateNodeNumberOf(PatternView.Cell cell) {
        // For the corners, row 0, column 0 gives 1 and row 2, column 2 gives 9.
        return cell.getColumn()
                + cell.getRow() * PatternNodeConst.MATRIX_WIDTH
                + 1;
    }

}
