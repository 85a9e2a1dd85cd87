/*
 * Read-only boolean view of a StaticMultiExpressionAND. get re-evaluates the owner each time
 * without collecting messages, and the comparison helpers from ReadablePropertyDefaults build on
 * that value. It holds no state beyond the owner reference.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.ReadablePropertyDefaults;

public final class StaticMultiExpressionResultProperty implements IReadableProperty {

    public final StaticMultiExpressionAND owner;

    public StaticMultiExpressionResultProperty(StaticMultiExpressionAND owner) {
        this.owner = owner;
    }

    @Override
    public final Boolean get() {
        // No caching: two calls to get can return different results if the operands' inputs change
        // in between.
        return owner.evaluateBoxed();
    }

    @Override
    public boolean hasValue() {
        return ReadablePropertyDefaults.hasValue(this);
    }

    @Override
    public boolean valueEquals(Object value) {
        return ReadablePropertyDefaults.valueEquals(this, value);
    }

    @Override
    public boolean valueEqualsAny(Object value, Object other, Object... others) {
        return ReadablePropertyDefaults.valueEqualsAny(this, value, other, others);
    }

    @Override
    public boolean valueNotEquals(Object value) {
        return ReadablePropertyDefaults.valueNotEquals(this, value);
    }
}
