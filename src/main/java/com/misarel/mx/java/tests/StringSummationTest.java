/*
 * Prints StringOps.asSummation with the word "or" for one to four operands, showing how the output
 * grows with the count.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.StringOps;

final class StringSummationTest {
    public static void main(String[] args){
        System.out.println(StringOps.asSummation("or", "A"));
        System.out.println(StringOps.asSummation("or", "A", "B"));
        System.out.println(StringOps.asSummation("or", "A", "B", "C"));
        System.out.println(StringOps.asSummation("or", "A", "B", "C", "D"));
    }
}
