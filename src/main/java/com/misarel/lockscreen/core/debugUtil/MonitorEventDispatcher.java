/*
 * Lets the shared INSTANCE be handed wherever an Initializer of message events is expected, so the
 * caller needs no event handling code of its own.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

/**
 * Stateless singleton that forwards each message event to
 * MisarelAppMonitorIntegrator.dispatchMessageHere.
 */
public final class MonitorEventDispatcher implements Initializer<GenericMessageEvent> {

    public static final MonitorEventDispatcher INSTANCE = new MonitorEventDispatcher();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private MonitorEventDispatcher() {
    }

    @Override
    public void onInitialize(GenericMessageEvent event) {
        MisarelAppMonitorIntegrator.dispatchMessageHere(event);
    }

}
