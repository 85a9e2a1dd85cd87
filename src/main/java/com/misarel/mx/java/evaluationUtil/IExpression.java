package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * A boolean condition that can be evaluated on demand.
 */
public interface IExpression {
    /**
     * Note that it's important to make sure that input args supplied to this method don't accidentally interfere with
     * the internal operation of any task-specific code that will run to determine an expression result. Hence, input
     * args should be provided that would bear no meaningful relationship on how the evaluation gets carried out.
     */
    boolean evaluate(@Nullable Action1<String> resultInfoHandler);

    default boolean evaluate() {
        return this.evaluate(null);
    }
    default boolean isFalse() {
        return !this.evaluate();
    }
    /**
     * isTrue and isFalse each perform a full evaluate with no result-info handler.
     */
    default boolean isTrue() {
        return this.evaluate();
    }
}
