/*
 * Global ExitStarted and ExitEnded events, raised for every lock screen overlay. Each event is
 * itself added as a callback: ExitStarted fires when the overlay is destroyed, and ExitEnded fires
 * when its RootViewScope is destroyed.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent;

public final class LockScreenHelperEvents {
    private LockScreenHelperEvents() {}

    private static final ActionEvent onExitStarted = new ActionEvent().setStaticNamespace(LockScreenHelperEvents.class).setDisplayName("ExitStarted");
    public static final IActionEvent ExitStarted = onExitStarted;

    private static final ActionEvent onExitEnded = new ActionEvent().setStaticNamespace(LockScreenHelperEvents.class).setDisplayName("ExitEnded");
    public static final IActionEvent ExitEnded = onExitEnded;

    @InvokeOnInit.Early
    private static void onInit() {
        // Registered in early init, so overlays created afterwards are hooked.
        LockScreenOverlay.Created.addCallback(new Action1<LockScreenOverlay>() {
            @Override
            public void invoke(LockScreenOverlay instance) {
                instance.getOnDestroyedEvent().addCallback(onExitStarted);
                instance.RootViewScope.getOnDestroyedEvent().addCallback(onExitEnded);
            }
        });
    }
}
