/*
 * Wraps a readable property and an expected value as an expression that is true exactly when the
 * property's current value equals that value. Instances come from newFrom, and the property is
 * read afresh on each evaluate.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;

public final class PropertyValueExpression<T> implements IExpression {

    private final IReadableProperty<T> subjectProperty;
    private final T propertyValueIfConditionMet;

    private PropertyValueExpression(IReadableProperty<T> property, T valueIfConditionMet) {
        // A null property is rejected at construction, so evaluate always has a property to read.
        if(property == null) throw new NullArgumentException("property");
        this.subjectProperty = property;
        this.propertyValueIfConditionMet = valueIfConditionMet;
    }

    public static <T> PropertyValueExpression<T> newFrom(IReadableProperty<T> property, T valueIfConditionMet) {
        return new PropertyValueExpression<T>(property, valueIfConditionMet);
    }

    @Override
    public boolean evaluate(@Nullable Action1<String> resultInfoHandler) {
        // Compares with ObjectOps.genericEquals on every call, e.g. expected 5 with current 5
        // gives true and current 6 gives false.
        return ObjectOps.genericEquals(this.subjectProperty.get(), this.propertyValueIfConditionMet);
    }
}
