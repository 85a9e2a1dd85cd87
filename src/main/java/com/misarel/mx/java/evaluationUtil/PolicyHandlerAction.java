/*
 * Action that, when run, asks the owning PolicyHandler to remove the advocate given at
 * construction. ActionDefaults supplies its Runnable form, so it can be handed to code that
 * expects a Runnable.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class PolicyHandlerAction implements Action {

    public final PolicyHandler owner;
    public final Object argument;

    public PolicyHandlerAction(PolicyHandler owner, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void invoke() {
        owner.removeAdvocate(argument);
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }

}
