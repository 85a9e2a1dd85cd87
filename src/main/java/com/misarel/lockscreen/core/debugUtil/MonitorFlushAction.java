/*
 * Stateless singleton Action whose invoke calls
 * MisarelAppMonitorIntegrator.broadcastExitStartedEvent, holding no state or arguments of its own.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.java.elements.primitive.Action;

public final class MonitorFlushAction implements Action {

    public static final MonitorFlushAction INSTANCE =
            new MonitorFlushAction();

    private MonitorFlushAction() {
    }

    @Override
    public void invoke() {
        MisarelAppMonitorIntegrator.broadcastExitStartedEvent();
    }

}
