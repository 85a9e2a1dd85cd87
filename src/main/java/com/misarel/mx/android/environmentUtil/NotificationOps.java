/*
 * Copies a notification's title and text out of its extras bundle into a NotificationInfo; the
 * info field is not filled.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.os.Bundle;

public final class NotificationOps {
	private NotificationOps() { }
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static NotificationInfo getInfoFrom(final Notification subject) {
		final Bundle extras = subject.extras;
		
		final NotificationInfo info = new NotificationInfo();
		
		// Each field is copied only when its key is present and its value is non-null, otherwise
		// it stays null. toString drops any styling the CharSequence carries.
		if ( extras.containsKey(Notification.EXTRA_TITLE) && extras.getCharSequence(Notification.EXTRA_TITLE) != null )
			info.header = extras.getCharSequence(Notification.EXTRA_TITLE).toString();
		
		if ( extras.containsKey(Notification.EXTRA_TEXT) && extras.getCharSequence(Notification.EXTRA_TEXT) != null )
			info.body = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		
		return info;
	}
	
}
