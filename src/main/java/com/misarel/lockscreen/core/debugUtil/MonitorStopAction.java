/*
 * Stateless singleton Action whose invoke calls
 * MisarelAppMonitorIntegrator.dispatchStaticMessageEvent, holding no state or arguments of its
 * own.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.java.elements.primitive.Action;

public final class MonitorStopAction implements Action {

    public static final MonitorStopAction INSTANCE =
            new MonitorStopAction();

    private MonitorStopAction() {
    }

    @Override
    public void invoke() {
        MisarelAppMonitorIntegrator.dispatchStaticMessageEvent();
    }

}
