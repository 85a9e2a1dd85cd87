/*
 * Receives the watchdog broadcast that LockScreenWatchdogTimer schedules. onReceive logs a
 * warning, takes a jittered timestamp, and defers a WatchdogTimeoutAction until the application
 * has initialized. notifyWatchdogTimeout dispatches a WatchdogTimeoutEventHandler carrying that
 * timestamp through the IPC dispatcher. decodeWatchdogTimeoutEvent fills a GenericMessageEvent as
 * a LOCK_SCREEN_WATCHDOG_TIMER_ELAPSED message.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.time.Timestamp;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventDefaults;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventType;

public final
class LockScreenWatchdogTimeoutReceiver
                                extends BroadcastReceiver
{
    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.DIRECT.w(LockScreenWatchdogTimeoutReceiver.class, "onReceive(...)");

        // Captured on receipt, before the post-init wait, so the reported time is when the
        // broadcast arrived rather than when init finished.
        Timestamp eventTime = MisarelAppMonitorEventDefaults.jitteredNow();

        // Reports the elapsed watchdog timer once the application has been initialized.
        LockScreenAppEnv.__invokePostInit(new WatchdogTimeoutAction(eventTime));
    }

    /**
     * Package-private; the receive timestamp travels with the handler so the dispatched event
     * carries it.
     */
    static void notifyWatchdogTimeout(Timestamp eventTime) {
        LockScreenModule.getMisarelIpcDispatcher().dispatchMessageEvent(new WatchdogTimeoutEventHandler(eventTime));
    }

    /**
     * Writes the timestamp, type, header and body onto msg in turn; the header comes from this
     * class's display name and the body is a fixed text.
     */
    static void decodeWatchdogTimeoutEvent(Timestamp eventTime, GenericMessageEvent msg) {
        msg.setBroadcastTimestamp(eventTime);
        msg.setType(MisarelAppMonitorEventType.LOCK_SCREEN_WATCHDOG_TIMER_ELAPSED);
        msg.setMessageHeaderFromDisplayNameOf(LockScreenWatchdogTimeoutReceiver.class);
        msg.setMessageBody("Lock screen watchdog-timer had elapsed.");
    }
}
