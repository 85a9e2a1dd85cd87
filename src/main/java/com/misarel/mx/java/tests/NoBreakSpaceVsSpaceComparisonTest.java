/*
 * Prints whether ObjectOps.genericEquals treats each pair of one- and two-character strings as
 * equal, pairing literals with strings built by CharOps.repeat or by joining char literals.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.CharOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.StringOps;

final class NoBreakSpaceVsSpaceComparisonTest {
  private static void evaluate(final String a, final String b) {
    System.out.println(StringOps.formatCSharpStyle("evaluate(...) --> a: \"{0}\" --- b: \"{1}\" --- Result: {2}",
                                                   a, b, ObjectOps.genericEquals(a, b)));
  }

  public static void main(String[] args) {
    evaluate(" ", " ");
    evaluate("  ", "  ");
    evaluate(" ", CharOps.repeat(' ', 1));
    evaluate("  ", CharOps.repeat(' ', 2));
    // Adding "" to a char turns it into a one-character String.
    evaluate(" ", ' ' + "");
    evaluate("  ", ' ' + "" + ' ');
  }
}
