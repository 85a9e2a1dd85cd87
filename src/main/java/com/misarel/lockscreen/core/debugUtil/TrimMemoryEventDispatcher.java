/*
 * Binds one trim memory hint at construction and, on each onInitialize, passes it with the
 * received message event to MisarelAppMonitorIntegrator.dispatchTrimMemoryEvent.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.mx.android.environmentUtil.TrimMemoryHint;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final class TrimMemoryEventDispatcher
        implements Initializer<GenericMessageEvent> {

    /**
     * Final, so every event this instance handles reports the same hint.
     */
    public final TrimMemoryHint trimMemoryHint;

    public TrimMemoryEventDispatcher(TrimMemoryHint trimMemoryHint) {
        this.trimMemoryHint = trimMemoryHint;
    }

    @Override
    public void onInitialize(GenericMessageEvent event) {
        MisarelAppMonitorIntegrator.dispatchTrimMemoryEvent(trimMemoryHint, event);
    }
}
