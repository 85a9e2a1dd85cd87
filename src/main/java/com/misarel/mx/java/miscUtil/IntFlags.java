/*
 * Accumulates bit flags by OR-ing them into one int and returns itself for chaining;
 * add(1).add(4).add(1) leaves 5.
 */
package com.misarel.mx.java.miscUtil;

public final class IntFlags {
    private int value;

    public IntFlags add(int flagValue) {
        value |= flagValue;
        return this;
    }

    public IntFlags addConditional(int flagValue, boolean isConditionTrue) {
        return isConditionTrue ? add(flagValue) : this;
    }

    public int getValue() {
        return value;
    }
}
