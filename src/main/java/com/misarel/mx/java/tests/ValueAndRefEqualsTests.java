/*
 * Compares int and Integer values with ==, equals and ObjectOps.genericEquals, using four evaluate
 * overloads for the raw and boxed combinations. evaluateAll runs all four for one pair. main feeds
 * it pairs that first differ by one and then are equal, at values inside and outside the small
 * Integer cache range.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ObjectOps;

final class ValueAndRefEqualsTests {
    
    /**
     * Overload resolution picks each evaluate by the static types of the arguments, so the
     * explicit Integer.valueOf calls select the boxed variants.
     */
    private static void evaluateAll(int a, int b){
        System.out.println("evaluateAll(" + a + ", " + b + ")");
        System.out.println();

        // Raw vs. Raw...
        evaluate(a, b);

        // Raw vs. Boxed...
        evaluate(a, Integer.valueOf(b));

        // Boxed vs. Raw...
        evaluate(Integer.valueOf(a), b);

        // Boxed vs. Boxed...
        evaluate(Integer.valueOf(a), Integer.valueOf(b));

        System.out.println();
        System.out.println("---");
        System.out.println();
    }

    private static void evaluate(Integer a, Integer b){
        System.out.println("evaluate<Integer, Integer>(...)");
        // With two Integer objects this is a reference comparison. Integer.valueOf must return
        // cached instances for -128 to 127, so equal values such as 19 or 34 compare true. For 313
        // or 9423, two calls may return distinct objects and print false while equals prints true.
        System.out.println("\ta == b" + "                        --> " + (a == b));
        System.out.println("\ta.equals(b)" + "                   --> " + a.equals(b));
        System.out.println("\tObjectOps.genericEquals(a, b)" + " --> " + ObjectOps.genericEquals(a, b));
        
        System.out.println();
    }
    
    private static void evaluate(Integer a, int b){
        System.out.println("evaluate<Integer, int>(...)");
        // intValue unboxes, so this comparison is numeric.
        System.out.println("\ta == b" + "                        --> " + (a.intValue() == b));
        System.out.println("\ta.equals(b)" + "                   --> " + a.equals(Integer.valueOf(b)));
        System.out.println("\tObjectOps.genericEquals(a, b)" + " --> " + ObjectOps.genericEquals(a, Integer.valueOf(b)));
        
        System.out.println();
    }
    
    private static void evaluate(int a, int b){
        System.out.println("evaluate<int, int>(...)");
        System.out.println("\ta == b" + "                        --> " + (a == b));
        // Both ints are boxed before the call, as in the mixed overloads.
        System.out.println("\tObjectOps.genericEquals(a, b) --> " + ObjectOps.genericEquals(Integer.valueOf(a), Integer.valueOf(b)));

        System.out.println();
    }

    private static void evaluate(int a, Integer b){
        System.out.println("evaluate<int, Integer>(...)");
        System.out.println("\ta == b" + "                        --> " + (a == b.intValue()));
        System.out.println("\tObjectOps.genericEquals(a, b)" + " --> " + ObjectOps.genericEquals(Integer.valueOf(a), b));

        System.out.println();
    }

    public static void main(String[] args) {
        ValueAndRefEqualsTests.evaluateAll(19, 18);
        ValueAndRefEqualsTests.evaluateAll(19, 19);
        ValueAndRefEqualsTests.evaluateAll(21, 20);
        ValueAndRefEqualsTests.evaluateAll(21, 21);
        ValueAndRefEqualsTests.evaluateAll(29, 28);
        ValueAndRefEqualsTests.evaluateAll(29, 29);
        ValueAndRefEqualsTests.evaluateAll(34, 33);
        ValueAndRefEqualsTests.evaluateAll(34, 34);
        ValueAndRefEqualsTests.evaluateAll(313, 312);
        ValueAndRefEqualsTests.evaluateAll(313, 313);
        ValueAndRefEqualsTests.evaluateAll(9423, 9422);
        ValueAndRefEqualsTests.evaluateAll(9423, 9423);
    }
}
