/*
 * Static helpers that give IDynamicMultiExpression its convenience overloads. Each overload
 * funnels into a more general addDynamicSubExpression call on the same instance. Equality
 * overloads wrap the expected object in a Func1 predicate built on ObjectOps.genericEquals, so
 * that sub-expression is true exactly when the watched property's value equals that object.
 * Overloads that take another multi-expression first turn it into its boolean property, so a
 * nested expression is watched like any other property. The callback helpers forward to the
 * boolean property returned by asDynamicBoolProperty, and each add helper returns whatever the
 * delegated call returns, which keeps calls chainable.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.interfaces.IScopeHolder;

/**
 * Default implementations of the IDynamicMultiExpression convenience methods.
 */
public final class DynamicMultiExpressionDefaults {

    public static IDynamicMultiExpression addDynamicSubExpression(IDynamicMultiExpression _this,
                                                                    IChangeNotifyingReadableProperty<?> valueEvaluationFunc,
                                                                    Func1<Object, Boolean> boolFunc
    ) {
        // Shorthand for the three-argument form with a null info string, so a false result of this
        // sub-expression carries no message.
        return _this.addDynamicSubExpression(
                valueEvaluationFunc,
                boolFunc,
                null
        );
    }

    public static IDynamicMultiExpression addDynamicSubExpression(IDynamicMultiExpression _this,
                                                                    IChangeNotifyingReadableProperty<?> condition,
                                                                    final Object infoIfFalse,
                                                                    String infoIfFalseEvaluator) {
        // The predicate compares each value of condition with infoIfFalse. For example, with
        // infoIfFalse = Boolean.TRUE the sub-expression holds only while the property reads true.
        // The string is passed on unchanged as the message for the false case.
        return _this.addDynamicSubExpression(
                condition,
                new Func1<Object, Boolean>() {
                    @Override
                    public Boolean invoke(Object p) {
                        return ObjectOps.genericEquals(p, infoIfFalse);
                    }
                },
                infoIfFalseEvaluator
        );
    }

    public static IDynamicMultiExpression addDynamicSubExpression(IDynamicMultiExpression _this,
                                                                    IChangeNotifyingReadableProperty<?> condition,
                                                                    boolean expectedValue
    ) {
        // Same equality test against the boxed boolean, but sent through the two-argument
        // overload, so no message is attached.
        return _this.addDynamicSubExpression(
                condition,
                new Func1<Object, Boolean>() {
                    @Override
                    public Boolean invoke(Object p) {
                        return ObjectOps.genericEquals(p, expectedValue);
                    }
                }
        );
    }
    public static IDynamicMultiExpression addDynamicSubExpression(IDynamicMultiExpression _this,
                                                                    IDynamicMultiExpression condition,
                                                                    boolean infoIfFalse
    ) {
        // The nested expression's live boolean output becomes the watched property, and the
        // boolean argument selects the overload that compares against it.
        return _this.addDynamicSubExpression(condition.asDynamicBoolProperty(), infoIfFalse);
    }
    public static IDynamicMultiExpression addDynamicSubExpression(IDynamicMultiExpression _this,
                                                                    IDynamicMultiExpression condition,
                                                                    boolean infoIfFalse,
                                                                    String infoIfFalseEvaluator) {
        // Boxing with Boolean.valueOf makes the call resolve to the Object-plus-message overload
        // rather than the predicate one.
        return _this.addDynamicSubExpression(condition.asDynamicBoolProperty(), Boolean.valueOf(infoIfFalse), infoIfFalseEvaluator);
    }
    public static void addOnOutputChangedCallback(IDynamicMultiExpression _this,
                                                    Action1<Boolean> callback) {
        // Output callbacks are registered on the expression's boolean property, so they fire when
        // that property reports a change in the combined result.
        _this.asDynamicBoolProperty().addOnChangedEventCallback(callback);
    }

    public static void addScopedOnOutputChangedCallback(IDynamicMultiExpression _this,
                                                          IScopeHolder callback,
                                                          Action1<Boolean> argument) {
        _this.asDynamicBoolProperty().addScopedOnChangedEventCallback(callback, argument);
    }

    public static void attachEvaluationObserverCallback(IDynamicMultiExpression _this,
                                                          Action1<Boolean> argument) {
        _this.asDynamicBoolProperty().attachValueObserverCallback(argument);
    }

    public static void attachScopedEvaluationObserverCallback(IDynamicMultiExpression _this,
                                                                IScopeHolder scope,
                                                                Action1<Boolean> argument) {
        _this.asDynamicBoolProperty().attachScopedValueObserverCallback(scope, argument);
    }

    public static void removeOnOutputChangedCallback(IDynamicMultiExpression _this,
                                                       Action1<Boolean> argument) {
        _this.asDynamicBoolProperty().removeOnChangedEventCallback(argument);
    }

}
