/*
 * Turns the convenience overloads of IStaticMultiExpressionAND into calls to its
 * Func<Boolean>-plus-message form by wrapping each condition in an anonymous Func. Property
 * conditions are read on every evaluation rather than when added, so the sub-expression follows
 * later changes to the property.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.IProperty;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Func;

/**
 * Default implementations of the IStaticMultiExpressionAND convenience methods.
 */
public final class StaticMultiExpressionDefaults {

    public static IStaticMultiExpressionAND addSubExpression(IStaticMultiExpressionAND _this,
                                                               IProperty<?> condition,
                                                               final Object infoIfFalse) {
        // Adds the equality condition with a null message.
        return _this.addSubExpression(condition, infoIfFalse, null);
    }

    public static IStaticMultiExpressionAND addSubExpression(IStaticMultiExpressionAND _this,
                                                               IProperty<?> condition,
                                                               final Object infoIfFalse,
                                                               String infoIfFalseEvaluator) {
        // The Func compares the property's current value with the object passed as infoIfFalse,
        // using ObjectOps.genericEquals. The String parameter becomes the message.
        return _this.addSubExpression(
                new Func<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return ObjectOps.genericEquals(condition.get(), infoIfFalse);
                    }
                },
                infoIfFalseEvaluator
        );
    }

    public static IStaticMultiExpressionAND addSubExpression(IStaticMultiExpressionAND _this,
                                                               final IExpression infoIfFalse) {
        return _this.addSubExpression(infoIfFalse, null);
    }

    public static IStaticMultiExpressionAND addSubExpression(IStaticMultiExpressionAND _this,
                                                               final IExpression infoIfFalse,
                                                               String infoIfFalseEvaluator) {
        // Wraps an existing expression. It is evaluated without a handler, so its own messages are
        // not forwarded; only the message given here can be reported.
        return _this.addSubExpression(
                new Func<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return infoIfFalse.evaluate();
                    }
                },
                infoIfFalseEvaluator
        );
    }

    public static IStaticMultiExpressionAND addSubExpression(IStaticMultiExpressionAND _this, Func<Boolean> boolFunc) {
        return _this.addSubExpression(boolFunc, null);
    }

}
