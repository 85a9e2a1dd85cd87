/*
 * Settings for the lock screen background notification: an enabled flag, body text and an icon
 * resource. newDefaultInstance builds one through Initialize with a
 * BackgroundNotificationEnabledInitializer carrying the flag. applyDefaults sets the given flag,
 * the corner dot icon and a null body text on an existing instance.
 */
package com.misarel.lockscreen.core.configs;

import androidx.annotation.DrawableRes;

import com.misarel.lockscreen.core.R;
import com.misarel.mx.java.Initialize;
import com.misarel.mx.java.miscUtil.AbstractCloneable;
import com.misarel.sdk.androidlib.StringWrapper;

public final class LockScreenBackgroundNotificationConfig extends AbstractCloneable<LockScreenBackgroundNotificationConfig> {
	
	public Boolean isEnabled;
	public StringWrapper bodyText;
	@DrawableRes
	public Integer iconResId;
	
	public static LockScreenBackgroundNotificationConfig newDefaultInstance(final boolean isEnabled) {
		return Initialize.newInstanceOf(
				LockScreenBackgroundNotificationConfig.class,
				new BackgroundNotificationEnabledInitializer(isEnabled)
		);
	}
	
	static void applyDefaults(final boolean isEnabled, LockScreenBackgroundNotificationConfig config) {
		config.isEnabled = isEnabled;
		config.iconResId = R.drawable.corner_dot_icon;
		config.bodyText = null;
	}
	
}
