/*
 * Bridges the system user-present broadcast to one static event. A late init hook registers a
 * single broadcast receiver for that action on the application context, with the private callbacks
 * event as its callback. Subscribers attach through the public read-only view of that event, so
 * they never handle a receiver themselves.
 */
package com.misarel.lockscreen.core;

import android.content.Intent;

import com.misarel.mx.android.environmentUtil.ScopeParentableBroadcastReceiver;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent;

/**
 * for handling {@link Intent#ACTION_USER_PRESENT}
 */
public final class ActionUserPresentIntentReceiver {
    /**
     * The class holds only static members and is never instantiated.
     */
    private ActionUserPresentIntentReceiver() {}

    //<editor-fold desc="api">
    private static final ActionEvent callbacks = new ActionEvent().setStaticNamespace(ActionUserPresentIntentReceiver.class).setDisplayName("Callbacks");

    /**
     * static, because only one broadcast receiver instance is registered for all subscribers
     */
    public static final IActionEvent Callbacks = callbacks;
    //</editor-fold>

    //<editor-fold desc="initialization">
    @InvokeOnInit.Late
    private static void onInit() {
        // Runs from the late init hook. LockScreenAppEnv.getApplication throws
        // InvalidOperationException if the environment singleton is not yet assigned, so this
        // registration depends on the environment being constructed first.
        ScopeParentableBroadcastReceiver.constructNew()
                .setAssociatedClass(ActionUserPresentIntentReceiver.class)
                .setDisplayName("Receiver: ACTION_USER_PRESENT")
                .setContextWrapper(LockScreenAppEnv.getApplication())
                .setIntentFilterAction(Intent.ACTION_USER_PRESENT)
                .setCallback(callbacks)
                .instantiate();
    }
    //</editor-fold>
}
