/*
 * Three ways to handle an exception: ignore it, throw it, or log it.
 */
package com.misarel.mx.java;

public enum ExceptionPolicy {

    IGNORE,

    THROW,

    LOG,

    ;

}
