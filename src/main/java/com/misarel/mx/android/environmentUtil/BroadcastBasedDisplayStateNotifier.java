/*
 * Tracks whether the screen is on by listening for the system screen-on and screen-off broadcasts
 * and passing each one into the inherited DisplayStateNotifier handling. The constructor registers
 * one receiver per broadcast on the given ContextWrapper. Each receiver records the received state
 * in lastReceivedIsTurnedOnState and then calls handleIsTurnedOnStateChange. Until a broadcast has
 * arrived, the state is read from the PowerManager instead. onDestroyStarting unregisters both
 * receivers and clears the references.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.IntentFilterOps;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class BroadcastBasedDisplayStateNotifier extends DisplayStateNotifier {
    private ContextWrapper associatedContextWrapper;
    private BroadcastReceiver onTurnedOnReceiver;
    private BroadcastReceiver onTurnedOffReceiver;
    /**
     * Null until the first screen broadcast arrives; while it is null, evaluateWhetherIsTurnedOn
     * falls back to PowerManager.isScreenOn.
     */
    private Boolean lastReceivedIsTurnedOnState;

    public BroadcastBasedDisplayStateNotifier(ContextWrapper contextWrapper) {
        if (contextWrapper == null) throw new NullArgumentException("contextWrapper");

        onTurnedOnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Recorded before the handler runs, so that evaluateWhetherIsTurnedOn returns this
                // broadcast's value instead of querying PowerManager.
                lastReceivedIsTurnedOnState = true;
                handleIsTurnedOnStateChange();
            }
        };
        onTurnedOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lastReceivedIsTurnedOnState = false;
                handleIsTurnedOnStateChange();
            }
        };

        associatedContextWrapper = contextWrapper;
        associatedContextWrapper.registerReceiver(onTurnedOnReceiver, IntentFilterOps.newWithActions(Intent.ACTION_SCREEN_ON));
        associatedContextWrapper.registerReceiver(onTurnedOffReceiver, IntentFilterOps.newWithActions(Intent.ACTION_SCREEN_OFF));

        // Runs the state handling once right after registration; no broadcast has been recorded
        // yet, so evaluation goes through PowerManager.
        handleIsTurnedOnStateChange();
    }

    @Override
    protected boolean evaluateWhetherIsTurnedOn() {
        return lastReceivedIsTurnedOnState != null ? lastReceivedIsTurnedOnState : ContextOps.getPowerManagerFrom(associatedContextWrapper).isScreenOn();
    }

    @Override
    protected void onDestroyStarting() {
        associatedContextWrapper.unregisterReceiver(onTurnedOnReceiver);
        associatedContextWrapper.unregisterReceiver(onTurnedOffReceiver);
        associatedContextWrapper = null;
        onTurnedOnReceiver = null;
        onTurnedOffReceiver = null;
    }
}
