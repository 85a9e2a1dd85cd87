/*
 * Receiver that logs each broadcast and registers ActivitylessLaunchAction.INSTANCE as a callback
 * on LockScreenAppEnv.InstanceAssigned rather than calling LockScreenModule itself; the separate
 * onActivitylessLaunch is the step that reports the ACTIVITYLESS launch type.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.java.Logger;

public final class ActivitylessLaunchIntentReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION = "com.misarel.lockscreen.core.ActivitylessLaunchIntentReceiver.INTENT_ACTION";

    @Override public void onReceive(Context context, Intent intent) {
        Logger.DIRECT.d(ActivitylessLaunchIntentReceiver.class, "onReceive(...)");
        LockScreenAppEnv.InstanceAssigned.addCallback(ActivitylessLaunchAction.INSTANCE);
    }

    /**
     * Static and package-private, so other code in this package can call it without a receiver
     * instance.
     */
    static void onActivitylessLaunch() {
        LockScreenModule.get().onDeterminedAppLaunchType(LockScreenAppLaunchType.ACTIVITYLESS);
    }

}
