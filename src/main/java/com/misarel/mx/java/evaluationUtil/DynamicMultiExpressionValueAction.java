/*
 * Callback object that, when invoked, passes the argument stored at construction to its owning AND
 * expression's handleScopedFalseConstDestroyed. Its Runnable form comes from ActionDefaults.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class DynamicMultiExpressionValueAction implements Action {

    public final DynamicMultiExpressionAND owner;
    public final Object argument;

    public DynamicMultiExpressionValueAction(DynamicMultiExpressionAND owner, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void invoke() {
        owner.handleScopedFalseConstDestroyed(argument);
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
