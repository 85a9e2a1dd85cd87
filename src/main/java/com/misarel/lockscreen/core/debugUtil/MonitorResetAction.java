/*
 * Stateless singleton Action whose invoke calls
 * MisarelAppMonitorIntegrator.broadcastExitEndedEvent, holding no state or arguments of its own.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.java.elements.primitive.Action;

public final class MonitorResetAction implements Action {

    public static final MonitorResetAction INSTANCE =
            new MonitorResetAction();

    private MonitorResetAction() {
    }

    @Override
    public void invoke() {
        MisarelAppMonitorIntegrator.broadcastExitEndedEvent();
    }

}
