/*
 * Binds one lock screen overlay at construction and, on each onInitialize, passes it with the
 * received message event to MisarelAppMonitorIntegrator.dispatchOverlayMessage.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final class OverlayEventDispatcher implements Initializer<GenericMessageEvent> {

    /**
     * Final, so every event this instance handles targets the same overlay.
     */
    public final LockScreenOverlay overlay;

    public OverlayEventDispatcher(LockScreenOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onInitialize(GenericMessageEvent event) {
        MisarelAppMonitorIntegrator.dispatchOverlayMessage(overlay, event);
    }

}
