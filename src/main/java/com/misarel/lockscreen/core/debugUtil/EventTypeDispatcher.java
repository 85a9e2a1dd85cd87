/*
 * Captures an event type, a name and two values at construction, then on each onInitialize passes
 * them in that order, followed by the received message event, to
 * MisarelAppMonitorIntegrator.dispatchMessage.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventType;

public final class EventTypeDispatcher implements Initializer<GenericMessageEvent> {

    public final MisarelAppMonitorEventType eventType;
    public final String name;
    /**
     * Both values are typed Object, so any value or null can be stored; nothing here checks them.
     */
    public final Object firstValue;
    public final Object secondValue;

    public EventTypeDispatcher(MisarelAppMonitorEventType eventType, String name, Object firstValue, Object secondValue) {
        this.eventType = eventType;
        this.name = name;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void onInitialize(GenericMessageEvent event) {
        MisarelAppMonitorIntegrator.dispatchMessage(eventType, name, firstValue, secondValue, event);
    }

}
