/*
 * Checks dp.toString against expected strings for positive and negative values with 0 to 2
 * decimals, printing each result in green when it matches and red when it does not.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.dp;

final class OptimizedFloatToStringTest {
  /**
   * ANSI escape sequences; the reset code follows each coloured result so that later output
   * returns to the terminal default.
   */
  private static final String ANSI_RESET = "\u001B[0m";
  private static final String ANSI_BLACK = "\u001B[30m";
  private static final String ANSI_RED = "\u001B[31m";
  private static final String ANSI_GREEN = "\u001B[32m";
  private static final String ANSI_YELLOW = "\u001B[33m";
  private static final String ANSI_BLUE = "\u001B[34m";
  private static final String ANSI_PURPLE = "\u001B[35m";
  private static final String ANSI_CYAN = "\u001B[36m";
  private static final String ANSI_WHITE = "\u001B[37m";

  private static void evaluate(final double value, final int nDecimals, String expected) {
    final String result = dp.toString(value, nDecimals);
    final boolean succeeded = result.equals(expected);
    System.out.print("value: " + value);
    System.out.print(" --- nDecimals: " + nDecimals);
    System.out.print(" --- expected: " + expected);

    if (succeeded) {
      System.out.println(" --- result: " + ANSI_GREEN + result + ANSI_RESET);
    } else {
      System.out.println(" --- result: " + ANSI_RED + result + ANSI_RESET);
    }
  }

  public static void main(String[] args) {
    // Each case is paired with its negative, which expects the same digits with a minus sign;
    // 520.582 to 0 decimals expects 521 but 520.482 expects 520, and 3633.099 to 2 decimals
    // expects the carry into 3633.10.
    evaluate(0, 0, "0");
    evaluate(10, 1, "10.0");
    evaluate(50.312, 2, "50.31");
    evaluate(-50.312, 2, "-50.31");
    evaluate(520.582, 1, "520.6");
    evaluate(-520.582, 1, "-520.6");
    evaluate(520.582, 0, "521");
    evaluate(-520.582, 0, "-521");
    evaluate(520.482, 0, "520");
    evaluate(-520.482, 0, "-520");
    evaluate(3633.101, 2, "3633.10");
    evaluate(-3633.101, 2, "-3633.10");
    evaluate(3633.1045, 2, "3633.10");
    evaluate(-3633.1045, 2, "-3633.10");
    evaluate(3633.099, 2, "3633.10");
    evaluate(-3633.099, 2, "-3633.10");
  }
}
