/*
 * Prints StringOps.truncateIfTooLong with suffix "..." on the six-character "asdfgh". The limits
 * 4, 8 and 6 fall below, above and exactly at its length.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.StringOps;

final class StringTruncationTest {
    public static void main(String[] args){
        TestOps.<String>outputEvaluationResult(StringOps.truncateIfTooLong("asdfgh", 4, "..."), "StringOps.truncateIfTooLong(\"asdfgh\", 4, \"...\")");
        TestOps.<String>outputEvaluationResult(StringOps.truncateIfTooLong("asdfgh", 8, "..."), "StringOps.truncateIfTooLong(\"asdfgh\", 8, \"...\")");
        TestOps.<String>outputEvaluationResult(StringOps.truncateIfTooLong("asdfgh", 6, "..."), "StringOps.truncateIfTooLong(\"asdfgh\", 6, \"...\")");
    }
}
