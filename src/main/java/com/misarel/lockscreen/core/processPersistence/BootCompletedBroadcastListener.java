/*
 * Receiver whose onReceive ignores its context and intent and takes no action for any broadcast it
 * gets.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BootCompletedBroadcastListener extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        // Nothing to do here
    }

}
