/*
 * Prints a result as "[expression] --> value" for the test mains.
 */
package com.misarel.mx.java.tests;

final class TestOps {
    private TestOps(){}

    public static <T> void outputEvaluationResult(T result, String asString){
        System.out.println("[" + asString + "] --> " + result);
    }
}
