/*
 * Receiver that logs each broadcast and at once tells LockScreenModule the launch type is
 * POST_APP_UPDATE; the intent's action and extras are never checked, so any delivered broadcast
 * counts.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.misarel.mx.java.Logger;

public final class AppUpdateBroadcastReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        Logger.DIRECT.d(AppUpdateBroadcastReceiver.class, "onReceive(...)");
        LockScreenModule.get().onDeterminedAppLaunchType(LockScreenAppLaunchType.POST_APP_UPDATE);
    }

}
