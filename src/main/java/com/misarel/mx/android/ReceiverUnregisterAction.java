/*
 * Packages the unregistering of a BroadcastReceiver from a Context as an Action, so the step can
 * be stored and run later or handed out as a Runnable.
 */
package com.misarel.mx.android;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class ReceiverUnregisterAction implements Action {
    public final Context context;
    public final BroadcastReceiver receiver;

    public ReceiverUnregisterAction(Context context, BroadcastReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public final void invoke() {
        // Android throws IllegalArgumentException here if the receiver is not registered, so a
        // second invoke fails.
        context.unregisterReceiver(receiver);
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
