/*
 * Prints three name forms of a nested class: getName gives the binary name with '$' before
 * DummyClass, getCanonicalName uses '.', and getSimpleName gives DummyClass alone.
 */
package com.misarel.mx.java.tests;

final class VariousClassNameMethodOutputs {
    public static void main(String[] args){
        evaluate(DummyClass.class.getCanonicalName(), "getCanonicalName()");
        evaluate(DummyClass.class.getName(), "getName()");
        evaluate(DummyClass.class.getSimpleName(), "getSimpleName()");
    }

    private static void evaluate(String output, String methodString){
        System.out.println(methodString + "\t--> " + output);
    }

    private static final class DummyClass {
    }
}
