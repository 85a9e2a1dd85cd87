/*
 * Stateless singleton Action whose invoke calls
 * MisarelAppMonitorIntegrator.dispatchScreenTurnedOnEventIfOn, holding no state or arguments of
 * its own.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.java.elements.primitive.Action;

public final class MonitorSyncAction implements Action {

    public static final MonitorSyncAction INSTANCE =
            new MonitorSyncAction();

    private MonitorSyncAction() {
    }

    @Override
    public void invoke() {
        MisarelAppMonitorIntegrator.dispatchScreenTurnedOnEventIfOn();
    }

}
