/*
 * Mixin adding an exact-alarm call to any type that supplies an AlarmManager, handing the work to
 * AlarmManagerExtensionsDefaults.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.AlarmManager;
import android.app.PendingIntent;

public interface AlarmManagerExtensions {
    AlarmManager am();

    default void setExactCompat(
            int type,
            long triggerAtMillis,
            PendingIntent operation) {
        AlarmManagerExtensionsDefaults.setExactCompat(this, type, triggerAtMillis, operation);
    }
}
