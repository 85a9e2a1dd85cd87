/*
 * Lets the shared INSTANCE be handed wherever an Initializer of message events is expected, with
 * no event handling of its own.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

/**
 * Stateless singleton that passes each event to MisarelAppMonitorIntegrator.handleMonitorEvent.
 */
public final class MonitorEventListener implements Initializer<GenericMessageEvent> {

    public static final MonitorEventListener INSTANCE = new MonitorEventListener();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private MonitorEventListener() {
    }

    @Override
    public void onInitialize(GenericMessageEvent event) {
        MisarelAppMonitorIntegrator.handleMonitorEvent(event);
    }

}
