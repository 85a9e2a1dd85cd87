/*
 * Bundles an overlay with a plaintext pass code, so the submission can be passed around as an
 * Action. Invoking it hands that code to the overlay's submitPassCode.
 */
package com.misarel.lockscreen.core.passCode.overlay;

import com.misarel.lockscreen.core.passCode.PlaintextPassCode;
import com.misarel.mx.java.elements.primitive.Action;

public final class PassCodeSubmitAction implements Action {
    public final PassCodeLockOverlay overlay;
    public final PlaintextPassCode passCode;

    public PassCodeSubmitAction(PassCodeLockOverlay overlay, PlaintextPassCode passCode) {
        this.overlay = overlay;
        this.passCode = passCode;
    }

    @Override
    public final void invoke() {
        overlay.submitPassCode(passCode);
    }
}
