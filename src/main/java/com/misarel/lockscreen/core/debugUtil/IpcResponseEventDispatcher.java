package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.requests.MisarelIpcResponse;

/*
    IpcResponseEventDispatcher is a singleton initializer that passes a MisarelIpcResponse
    on to the monitor integrator.
*/
public final class IpcResponseEventDispatcher implements Initializer<MisarelIpcResponse> {

    /**
     * Shared instance; the class holds no state, so one object serves every caller.
     */
    public static final IpcResponseEventDispatcher INSTANCE = new IpcResponseEventDispatcher();

    private IpcResponseEventDispatcher() {
    }

    @Override
    public void onInitialize(MisarelIpcResponse response) {
        MisarelAppMonitorIntegrator.dispatchIpcResponseEvent(response);
    }

}
