package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.NotificationManager;

public interface NotificationManagerExtensions {
	
	NotificationManager nm();
	
	@TargetApi(26)
	default void createChannel(
		final String id,
		final CharSequence name,
		final int importance) {
		NotificationManagerExtensionsDefaults.createChannel(this, id, name, importance);
	}
	
	/**
	 * Reports whether the channel looks blocked by the user.
	 */
	@TargetApi(26)
	default boolean channelAppearsBlockedByUser(final String channelId) {
		return NotificationManagerExtensionsDefaults.channelAppearsBlockedByUser(this, channelId);
	}
	
}
