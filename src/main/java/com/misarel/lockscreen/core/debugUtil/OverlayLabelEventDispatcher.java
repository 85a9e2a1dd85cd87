/*
 * Binds an overlay and two text values at construction, then on each onInitialize passes them in
 * that order, followed by the received message event, to
 * MisarelAppMonitorIntegrator.dispatchLabelToOverlay.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final class OverlayLabelEventDispatcher implements Initializer<GenericMessageEvent> {

    public final LockScreenOverlay overlay;
    /**
     * Both texts are fixed per instance; nothing here checks them for null or empty.
     */
    public final String firstText;
    public final String secondText;

    public OverlayLabelEventDispatcher(LockScreenOverlay overlay, String firstText, String secondText) {
        this.overlay = overlay;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void onInitialize(GenericMessageEvent event) {
        MisarelAppMonitorIntegrator.dispatchLabelToOverlay(overlay, firstText, secondText, event);
    }

}
