/*
 * Adds broadcast delivery to the intent builder. The Intent from build() is sent app-locally
 * through LocalBroadcastManager by send, or system-wide through the package context by sendGlobal,
 * or wrapped as a broadcast PendingIntent.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.PendingIntent;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BroadcastIntentBuilderBase<TSelf extends BroadcastIntentBuilderBase> extends AbstractIntentBuilder<TSelf> {
    public BroadcastIntentBuilderBase(Context packageContext) {
        super(packageContext);
    }

    @Override
    public final PendingIntent buildAsPendingIntent(int requestCode, int flags) {
        return PendingIntent.getBroadcast(PackageContext, requestCode, build(), flags);
    }

    public final void send() {
        LocalBroadcastManager.getInstance(PackageContext).sendBroadcast(build());
    }

    public final void sendGlobal() {
        PackageContext.sendBroadcast(build());
    }
}
