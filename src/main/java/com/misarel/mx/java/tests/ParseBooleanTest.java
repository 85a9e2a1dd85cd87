/*
 * Prints what Boolean.parseBoolean returns for "true" and "false", each beside its expression
 * text.
 */
package com.misarel.mx.java.tests;

final class ParseBooleanTest {
    public static void main(String[] args){
        TestOps.<Boolean>outputEvaluationResult(Boolean.parseBoolean("true"), "Boolean.parseBoolean(\"true\")");
        TestOps.<Boolean>outputEvaluationResult(Boolean.parseBoolean("false"), "Boolean.parseBoolean(\"false\")");
    }
}
