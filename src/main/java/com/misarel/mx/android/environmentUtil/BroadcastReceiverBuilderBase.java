/*
 * Fluent builder that collects intent filter actions and a receiver, then registers them on the
 * wrapped Context. Its setters return self() cast to TSelf, so subclasses keep their own type in
 * call chains. A receiver is expected to be set with setReceiverInstance or setOnReceivedCallback
 * before register, which passes receiverInstance as it is.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IReturnsSelf;

public abstract class BroadcastReceiverBuilderBase<TSelf extends BroadcastReceiverBuilderBase> implements IReturnsSelf {
    private final Context context;
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Null until one of the setters runs; each later setter call replaces the previous receiver.
     */
    private BroadcastReceiver receiverInstance;

    public BroadcastReceiverBuilderBase(Context context) {
        if (context == null) throw new NullArgumentException("context");
        this.context = context;
    }

    public TSelf addIntentFilterAction(String action) {
        intentFilter.addAction(action);
        return (TSelf) self();
    }

    public void register() {
        context.registerReceiver(receiverInstance, intentFilter);
    }

    public TSelf setOnReceivedCallback(final Action2<Context, Intent> callback) {
        if (callback == null) throw new NullArgumentException("arg");
        // Wraps the callback so that each received broadcast is forwarded with its context and
        // intent.
        return setReceiverInstance(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.invoke(context, intent);
            }
        });
    }

    public TSelf setReceiverInstance(BroadcastReceiver receiver) {
        if (receiver == null) throw new NullArgumentException("arg");
        receiverInstance = receiver;
        return (TSelf) self();
    }
}
