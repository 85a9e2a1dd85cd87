/*
 * Mixin: an implementer supplies a NotificationManager through nm(). The default methods pass this
 * object to NotificationManagerExtensionsDefaults for creating a channel and for checking whether
 * one looks blocked; both need API 26.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.os.Build;

public interface NotificationManagerExtensions {
	
	NotificationManager nm();
	
	@TargetApi(Build.VERSION_CODES.O)
	default void createChannel(
		final String id,
		final CharSequence name,
		final int importance) {
		NotificationManagerExtensionsDefaults.createChannel(this, id, name, importance);
	}
	
	@TargetApi(Build.VERSION_CODES.O)
	default boolean channelAppearsBlockedByUser(final String channelId) {
		return NotificationManagerExtensionsDefaults.channelAppearsBlockedByUser(this, channelId);
	}
	
}
