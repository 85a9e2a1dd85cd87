/*
 * Supplies a fixed tag string: each invoke call returns the value given at construction, passed
 * through LoggerTagDefaults.identity.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func;

public final class ConstantTagFunc implements Func<String> {
    public final String value;


    public ConstantTagFunc(String value) {
        this.value = value;
    }


    @Override
    public final String invoke() {
        return LoggerTagDefaults.identity(this.value);
    }
}
