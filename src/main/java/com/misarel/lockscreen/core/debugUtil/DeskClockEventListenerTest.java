/*
 * At init, registers one application-level broadcast receiver for each of this device's desk-clock
 * actions: alert, dismiss, done and snooze. Each receiver logs a debug line naming the action it
 * was registered for.
 */
package com.misarel.lockscreen.core.debugUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.environmentUtil.DeskClockActions;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.init.InvokeOnInit;

final class DeskClockEventListenerTest {

    /**
     * No reference to the receiver is kept, so it stays registered on the application for as long
     * as it runs.
     */
    private static void instantiateNewBroadcastReceiverFor(final String intentAction) {
        final var broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is captured from the parameter, so each receiver logs only its own
                // action.
                Logger.DIRECT.d(DeskClockEventListenerTest.class, "Callback to \"" + intentAction + "\".");
            }
        };

        final var intentFilter = new IntentFilter();
        intentFilter.addAction(intentAction);

        LockScreenAppEnv.getApplication().registerReceiver(
                broadcastReceiver
                , intentFilter
        );
    }

    @InvokeOnInit.Late
    private static void onInit() {
        // Action names come from the set for this device.
        final var deskClockActions = DeskClockActions.THIS_DEVICE;

        instantiateNewBroadcastReceiverFor(deskClockActions.Alert);
        instantiateNewBroadcastReceiverFor(deskClockActions.Dismiss);
        instantiateNewBroadcastReceiverFor(deskClockActions.Done);
        instantiateNewBroadcastReceiverFor(deskClockActions.Snooze);
    }
}
