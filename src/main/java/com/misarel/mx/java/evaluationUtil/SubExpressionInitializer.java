/*
 * Carries the function and message for one new sub-expression, and in onInitialize copies them
 * into the StaticMultiExpressionAND.SubExpression it receives. initialize and
 * initializeNewInstance are delegated to InitializerDefaults.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.InitializerDefaults;

public final class SubExpressionInitializer implements Initializer {

    public final Func boolFunc;
    public final String infoIfFalse;

    public SubExpressionInitializer(Func boolFunc, String infoIfFalse) {
        this.boolFunc = boolFunc;
        this.infoIfFalse = infoIfFalse;
    }

    @Override
    public Object initialize(Object instance) {
        return InitializerDefaults.initialize(this, instance);
    }

    @Override
    public Object initializeNewInstance(Class type) {
        return InitializerDefaults.initializeNewInstance(this, type);
    }

    @Override
    public final void onInitialize(Object instance) {
        // The cast throws ClassCastException for any other instance type, so this initializer only
        // suits SubExpression.
        StaticMultiExpressionAND.SubExpression subExpression = (StaticMultiExpressionAND.SubExpression) instance;
        subExpression.asBoolFunc = boolFunc;
        subExpression.infoIfFalse = infoIfFalse;
    }
}
