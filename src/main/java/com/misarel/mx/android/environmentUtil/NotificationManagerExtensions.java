package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.NotificationManager;

public interface NotificationManagerExtensions {
	
	NotificationManager nm();
	
	@TargetApi(26)
	void createChannel(
		final String id,
		final CharSequence name,
		final int importance);
	
	/**
	 * Reports whether the channel looks blocked by the user.
	 */
	@TargetApi(26)
	boolean channelAppearsBlockedByUser(final String channelId);
	
}
