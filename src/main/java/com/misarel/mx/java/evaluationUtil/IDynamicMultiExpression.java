/*
 * Declares a builder, typed to itself, for a boolean expression whose output updates as watched
 * properties change. Implementations supply asDynamicBoolProperty and the three-argument
 * addDynamicSubExpression that takes a predicate. Every other overload funnels into that method.
 * The callback helpers subscribe to or unsubscribe from the output property's change event.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.interfaces.IReturnsSelf;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.Nullable;

public interface IDynamicMultiExpression<TSelf extends IDynamicMultiExpression> extends IExpression, IReturnsSelf<TSelf> {
    default <T> TSelf addDynamicSubExpression(IChangeNotifyingReadableProperty<T> property, Func1<T, Boolean> valueEvaluationFunc) {
        return this.addDynamicSubExpression(property, valueEvaluationFunc, null);
    }
    <T> TSelf addDynamicSubExpression(IChangeNotifyingReadableProperty<T> property, Func1<T, Boolean> valueEvaluationFunc, @Nullable String infoIfFalse);
    /**
     * Builds an equality predicate with ObjectOps.genericEquals, so the sub-expression holds while
     * the property's value equals value, e.g. property 3 with value 3 holds and 4 does not.
     */
    default <T> TSelf addDynamicSubExpression(IChangeNotifyingReadableProperty<T> property, @Nullable final T value, @Nullable String infoIfFalse) {
        return this.addDynamicSubExpression(property, new Func1<T, Boolean>() {
            @Override
            public Boolean invoke(T arg) {
                return ObjectOps.genericEquals(arg, value);
            }
        }, infoIfFalse);
    }
    /**
     * Resolves to the value-matching overload with T as Boolean; expectedValue false makes the
     * sub-expression hold while the property is false.
     */
    default TSelf addDynamicSubExpression(IChangeNotifyingReadableProperty<Boolean> property, boolean expectedValue) {
        return this.addDynamicSubExpression(property, Boolean.valueOf(expectedValue), null);
    }
    default TSelf addDynamicSubExpression(IDynamicMultiExpression<?> logicalExpression, boolean valueIfConditionMet) {
        return this.addDynamicSubExpression(logicalExpression, valueIfConditionMet, null);
    }
    default TSelf addDynamicSubExpression(IDynamicMultiExpression<?> logicalExpression, boolean valueIfConditionMet, @Nullable String infoIfFalse) {
        // Watches the nested expression's output property; valueIfConditionMet false turns this
        // into a negation that holds while the nested output is false.
        return this.addDynamicSubExpression(logicalExpression.asDynamicBoolProperty(), Boolean.valueOf(valueIfConditionMet), infoIfFalse);
    }
    default void addOnOutputChangedCallback(Action1<Boolean> callback) {
        this.asDynamicBoolProperty().getOnChangedEvent().addCallback(callback);
    }
    default void addScopedOnOutputChangedCallback(IScopeHolder scope, Action1<Boolean> callback) {
        this.asDynamicBoolProperty().getOnChangedEvent().addScopedCallback(scope, callback);
    }
    IChangeNotifyingReadableProperty<Boolean> asDynamicBoolProperty(); // ... Here we can expose an "exposed" version of the ChangeNotifyingProperty so corresponding dependents
                                                                       //     can observe the final calculated boolean value
    // Reports the current output right away, then every later change.
    default void attachEvaluationObserverCallback(Action1<Boolean> callback) {
        callback.invoke(this.evaluate());
        this.addOnOutputChangedCallback(callback);
    }
    /**
     * Makes the same immediate call as attachEvaluationObserverCallback, but subscribes through
     * the scope-aware callback method with the given scope.
     */
    default void attachScopedEvaluationObserverCallback(IScopeHolder scope, Action1<Boolean> callback) {
        callback.invoke(this.evaluate());
        this.addScopedOnOutputChangedCallback(scope, callback);
    }
    default void removeOnOutputChangedCallback(Action1<Boolean> callback) {
        // Pass the same callback instance that was added through addOnOutputChangedCallback or
        // attachEvaluationObserverCallback.
        this.asDynamicBoolProperty().getOnChangedEvent().removeCallback(callback);
    }
}
