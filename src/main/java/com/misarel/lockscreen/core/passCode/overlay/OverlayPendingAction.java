/*
 * Adapts PassCodeLockOverlay.runPendingAction to an Action, so it can be passed wherever a plain
 * callback is expected.
 */
package com.misarel.lockscreen.core.passCode.overlay;

import com.misarel.mx.java.elements.primitive.Action;

public final class OverlayPendingAction implements Action {
    public final PassCodeLockOverlay overlay;

    public OverlayPendingAction(PassCodeLockOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void invoke() {
        overlay.runPendingAction();
    }
}
