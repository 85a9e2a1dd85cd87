package com.misarel.mx.android.environmentUtil;

import android.app.NotificationManager;

/**
 * Enum form of the NotificationManager importance constants used for notification channels.
 */
public enum NotificationImportance {
    LOW(NotificationManager.IMPORTANCE_LOW),
    DEFAULT(NotificationManager.IMPORTANCE_DEFAULT);

    /**
     * The platform int for a notification channel; only LOW and DEFAULT are offered.
     */
    public final int ConstValue;
    NotificationImportance(int constValue) {
        this.ConstValue = constValue;
    }
}
