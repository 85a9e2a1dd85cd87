/*
 * Notification-channel helpers that run against the adapter's nm(). TargetApi for VERSION_CODES.O
 * only silences lint and does not guard the calls, so callers must check the SDK level first.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public final class NotificationManagerExtensionsDefaults {
	@TargetApi(Build.VERSION_CODES.O)
	public static void createChannel(final NotificationManagerExtensions ce, final String channelId, final CharSequence channelName, final int channelImportance) {
		ce.nm().createNotificationChannel(new NotificationChannel(channelId, channelName, channelImportance));
	}

	@TargetApi(Build.VERSION_CODES.O)
	public static boolean channelAppearsBlockedByUser(final NotificationManagerExtensions ce, final String channelId) {
		final NotificationChannel channel = ce.nm().getNotificationChannel(channelId);
		// An unknown channelId returns null and is reported as not blocked. Only IMPORTANCE_NONE
		// counts as blocked.
		if (channel == null)
			return false;
		final int importance = channel.getImportance();
		return importance == NotificationManager.IMPORTANCE_NONE;
	}
}
