/*
 * Prints IntOps.toStringWithLeadingZeros for a list of values and minimum lengths.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.IntOps;

final class IntToStringWithLeadingZeroesTest {
  private static void evaluate(int value, final int minOutputLength) {
    System.out.println("evaluate(...) --> value: " + value + " --- minOutputLength: " + minOutputLength +
                           " --- result: " + IntOps.toStringWithLeadingZeros(value, minOutputLength));
  }

  public static void main(String[] args) {
    // Cases sit on each side of a digit-count change (9/10, 99/100) for minimum lengths 2 and 3,
    // each repeated with the negative value, to show how padding treats the sign and values
    // already longer than the minimum.
    evaluate(       0, 1);
    evaluate(       0, 2);
    evaluate(       1, 2);
    evaluate(       9, 2);
    evaluate(      10, 2);
    evaluate(      99, 2);
    evaluate(     100, 2);
    evaluate(      -1, 2);
    evaluate(      -9, 2);
    evaluate(     -10, 2);
    evaluate(     -99, 2);
    evaluate(    -100, 2);
    evaluate(       0, 3);
    evaluate(       1, 3);
    evaluate(       9, 3);
    evaluate(      10, 3);
    evaluate(      99, 3);
    evaluate(     100, 3);
    evaluate(      -1, 3);
    evaluate(      -9, 3);
    evaluate(     -10, 3);
    evaluate(     -99, 3);
    evaluate(    -100, 3);
  }
}
