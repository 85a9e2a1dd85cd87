/*
 * Builds the PendingIntent for a tap on the lock screen background notification from a request
 * code and tap action flags. The result may be null, and NO_OP always returns null.
 */
package com.misarel.lockscreen.core.configs;

import android.app.PendingIntent;

import androidx.annotation.Nullable;

public interface ILockScreenBackgroundNotificationTapAdapter {
	
	ILockScreenBackgroundNotificationTapAdapter NO_OP = new ILockScreenBackgroundNotificationTapAdapter() {
		@Override
		@Nullable
		public PendingIntent createTapResponseIntent(int requestCode, int tapActionFlags) {
			return null;
		}
	};
	
	
	
	@Nullable
	PendingIntent createTapResponseIntent(int requestCode, int tapActionFlags);
	
}
