/*
 * Prints the results of ClassOps.tryCast on a String, tryCastNullable on null, and a plain cast of
 * null.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ClassOps;

final class NullReferenceCastingTest {
  public static void main(String[] args) {
    String destRefA = ClassOps.tryCast("asdfgh");
    String destRefB = ClassOps.tryCastNullable(null);

    System.out.println("destRefA: " + destRefA);
    System.out.println("destRefB: " + destRefB);

    // Casting null to any reference type succeeds and yields null, which prints as "null".
    String destRefC = (String)((Object)null);
    System.out.println("destRefC: " + destRefC);
  }
}
