/*
 * Declares a builder, typed to itself, that combines sub-expressions given as property-value
 * pairs, boolean functions or other expressions, and exposes the result through asBoolProperty.
 * Implementations supply only asBoolProperty and the function overload that takes info text. The
 * other defaults delegate to StaticMultiExpressionDefaults.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.IProperty;
import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.interfaces.IReturnsSelf;
import com.misarel.mx.java.markerAnnotations.Nullable;

public interface IStaticMultiExpressionAND<TSelf extends IStaticMultiExpressionAND> extends IExpression, IReturnsSelf<TSelf> {
    default <T> TSelf addSubExpression(IProperty<T> expression, @Nullable T expectedValue) {
        // The result is cast to TSelf unchecked, so an implementation must declare itself as TSelf
        // for the returned reference to have the caller's type.
        return (TSelf) StaticMultiExpressionDefaults.addSubExpression(this, expression, expectedValue);
    }
    default <T> TSelf addSubExpression(IProperty<T> expression, @Nullable T expectedValue, @Nullable String infoIfFalse) {
        return (TSelf) StaticMultiExpressionDefaults.addSubExpression(this, expression, expectedValue, infoIfFalse);
    }
    default TSelf addSubExpression(Func<Boolean> evaluationFunc) {
        return (TSelf) StaticMultiExpressionDefaults.addSubExpression(this, evaluationFunc);
    }
    TSelf addSubExpression(Func<Boolean> evaluationFunc, @Nullable String infoIfFalse);
    default TSelf addSubExpression(IExpression logicalExpression) {
        return (TSelf) StaticMultiExpressionDefaults.addSubExpression(this, logicalExpression);
    }
    default TSelf addSubExpression(IExpression logicalExpression, @Nullable String infoIfFalse) {
        return (TSelf) StaticMultiExpressionDefaults.addSubExpression(this, logicalExpression, infoIfFalse);
    }
    IReadableProperty<Boolean> asBoolProperty();
}
