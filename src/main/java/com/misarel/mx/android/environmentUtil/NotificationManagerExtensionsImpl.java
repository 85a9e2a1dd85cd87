/*
 * Adapts a ContextExtensions to NotificationManagerExtensions. nm() asks the wrapped extensions
 * for the NotificationManager on every call. The channel methods pass this adapter to
 * NotificationManagerExtensionsDefaults, which reaches the manager back through nm().
 */
package com.misarel.mx.android.environmentUtil;

import android.app.NotificationManager;

public final class NotificationManagerExtensionsImpl implements NotificationManagerExtensions {
	public NotificationManagerExtensionsImpl(final ContextExtensions ctxEx) { this.contextExtensions = ctxEx; }
	private final ContextExtensions contextExtensions;

	@Override
	public final NotificationManager nm() { return this.contextExtensions.getNotificationManager(); }
	
	@Override public void createChannel(final String channelId, final CharSequence channelName, final int channelImportance) { NotificationManagerExtensionsDefaults.createChannel(this, channelId, channelName, channelImportance); }
	@Override public boolean channelAppearsBlockedByUser(final String channelId) { return NotificationManagerExtensionsDefaults.channelAppearsBlockedByUser(this, channelId); }
}
