/*
 * Builds the template Intent for broadcasting a monitor event, with a fixed target package and
 * action and the given format stored as an extra.
 */
package com.misarel.sdk.androidlib.ipc.events;

import android.content.Intent;

public final class MisarelAppMonitorEventOps {
    public static Intent newBroadcastableEventTemplateIntent(final MisarelAppMonitorEventFormat format) {
        final Intent result = new Intent();
        result.setPackage("com.misarel.androidAppMonitor");
        result.setAction("com.misarel.androidCommon.APP_MONITOR_EVENT_BROADCAST_ACTION");
        format.putInIntent(result);
        return result;
    }

    private MisarelAppMonitorEventOps() {}
}
