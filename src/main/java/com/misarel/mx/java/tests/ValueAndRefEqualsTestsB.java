/*
 * Prints ObjectOps.equals for Boolean pairs: both null, each value against null, and all four
 * combinations of false and true. Literals are autoboxed at each call, and null appears only on
 * the right unless both are null.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ObjectOps;

final class ValueAndRefEqualsTestsB {
    private static void evaluate(Boolean a, Boolean b) {
        System.out.println(ObjectOps.equals(a, b));
    }
    
    public static void main(String[] args) {
        ValueAndRefEqualsTestsB.evaluate(null, null);
        ValueAndRefEqualsTestsB.evaluate(false, null);
        ValueAndRefEqualsTestsB.evaluate(true, null);
        ValueAndRefEqualsTestsB.evaluate(false, false);
        ValueAndRefEqualsTestsB.evaluate(true, false);
        ValueAndRefEqualsTestsB.evaluate(false, true);
        ValueAndRefEqualsTestsB.evaluate(true, true);
    }
}
