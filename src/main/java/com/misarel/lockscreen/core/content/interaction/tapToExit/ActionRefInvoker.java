/*
 * Adapts an ActionRef to the plain Action interface, so a caller can hold a fixed Action whose
 * effect can be withdrawn by unassigning the shared reference.
 */
package com.misarel.lockscreen.core.content.interaction.tapToExit;

import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.primitive.Action;

// Invokes the referenced action, if it is still assigned.
public final class ActionRefInvoker implements Action {

    public final ActionRef actionRef;

    public ActionRefInvoker(ActionRef actionRef) {
        this.actionRef = actionRef;
    }

    @Override
    public final void invoke() {
        actionRef.invokeNullSafe();
    }
}
