/*
 * Derives the no-argument forms from evaluate(Action1). evaluate passes a null handler, so no
 * false-info is reported, and isTrue and isFalse reuse that result.
 */
package com.misarel.mx.java.evaluationUtil;

/**
 * Default implementations of the IExpression convenience methods.
 */
public final class ExpressionDefaults {

    public static boolean isFalse(IExpression _this) {
        return !_this.evaluate();
    }

    public static boolean isTrue(IExpression _this) {
        return _this.evaluate();
    }

    public static boolean evaluate(IExpression _this) {
        return _this.evaluate(null);
    }
}
