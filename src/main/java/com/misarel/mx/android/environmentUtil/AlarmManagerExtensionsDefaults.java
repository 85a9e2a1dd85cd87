/*
 * Schedules an alarm through self.am(): KitKat and later use setExact, while older releases, which
 * lack setExact, fall back to plain set.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.PendingIntent;
import android.os.Build;

public final class AlarmManagerExtensionsDefaults {
    public static void setExactCompat(AlarmManagerExtensions self, int type, long triggerAtMillis, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            self.am().setExact(type, triggerAtMillis, operation);
        } else {
            self.am().set(type, triggerAtMillis, operation);
        }
    }
}
