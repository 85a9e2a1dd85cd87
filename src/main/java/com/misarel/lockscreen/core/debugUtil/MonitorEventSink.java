/*
 * Lets the shared INSTANCE be handed wherever an Initializer of message events is expected, with
 * no event handling of its own.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

/**
 * Stateless singleton that hands each event to MisarelAppMonitorIntegrator.consumeMonitorEvent.
 */
public final class MonitorEventSink implements Initializer<GenericMessageEvent> {

    public static final MonitorEventSink INSTANCE = new MonitorEventSink();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private MonitorEventSink() {
    }

    @Override
    public void onInitialize(GenericMessageEvent event) {
        MisarelAppMonitorIntegrator.consumeMonitorEvent(event);
    }

}
