package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.IProperty;
import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.interfaces.IReturnsSelf;
import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * AND expression built from sub-expressions that are checked when evaluated, with no change
 * notification.
 */
public interface IStaticMultiExpressionAND<TSelf extends IStaticMultiExpressionAND> extends IExpression, IReturnsSelf<TSelf> {
    <T> TSelf addSubExpression(IProperty<T> expression, @Nullable T expectedValue);
    <T> TSelf addSubExpression(IProperty<T> expression, @Nullable T expectedValue, @Nullable String infoIfFalse);
    TSelf addSubExpression(Func<Boolean> evaluationFunc);
    TSelf addSubExpression(Func<Boolean> evaluationFunc, @Nullable String infoIfFalse);
    TSelf addSubExpression(IExpression logicalExpression);
    TSelf addSubExpression(IExpression logicalExpression, @Nullable String infoIfFalse);
    /**
     * A readable, non-notifying view of the evaluation result.
     */
    IReadableProperty<Boolean> asBoolProperty();
}
