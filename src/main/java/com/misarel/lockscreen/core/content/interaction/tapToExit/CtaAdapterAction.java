/*
 * Pairs an adapter with the same ActionRef that holds this action, so the adapter's handler
 * receives that exact reference and can unassign it.
 */
package com.misarel.lockscreen.core.content.interaction.tapToExit;

import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.primitive.Action;

// Forwards the invocation to the adapter's CTA action handler.
public final class CtaAdapterAction implements Action {

    public final TapToExitCtaWidgetAdapter adapter;
    public final ActionRef actionRef;

    public CtaAdapterAction(
            TapToExitCtaWidgetAdapter adapter,
            ActionRef actionRef) {

        this.adapter = adapter;
        this.actionRef = actionRef;
    }

    @Override
    public final void invoke() {
        // Passes its own ActionRef along, so the handler can cut this link once the input is
        // confirmed.
        adapter.onCtaActionInvoked(actionRef);
    }
}
