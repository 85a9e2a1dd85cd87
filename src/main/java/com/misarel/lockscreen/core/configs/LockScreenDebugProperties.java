package com.misarel.lockscreen.core.configs;

import com.misarel.sdk.javalib.configuration.PropertyKey;

/**
 * The default values for external debug configuration values.
 */
public final class LockScreenDebugProperties<T> extends PropertyKey<T>
{
	/**
	 * Whether or not to automatically invoke the system prompt to request the {@link android.Manifest.permission#SYSTEM_ALERT_WINDOW} permission on debug startup.
	 */
	public static final PropertyKey<Boolean> AUTO_REQUEST_OVERLAY_DRAW_PERMISSION_ON_DEBUG_STARTUP = new LockScreenDebugProperties<Boolean>().setDefaultValue(false);
	
	/**
	 * Whether or not to enable content APM debugging.
	 */
	public static final PropertyKey<Boolean> ENABLE_CONTENT_APM_DEBUGGING = new LockScreenDebugProperties<Boolean>().setDefaultValue(false);
	
	/**
	 * Whether or not to enable the content issue reporting UI.
	 */
	public static final PropertyKey<Boolean> ENABLE_CONTENT_ISSUE_REPORTING_UI = new LockScreenDebugProperties<Boolean>().setDefaultValue(false);
	
	/**
	 * Whether or not to debug log lock screen presence lifecycle state changes.
	 */
	public static final PropertyKey<Boolean> ENABLE_LOCK_SCREEN_PRESENCE_LIFECYCLE_LOGGING = new LockScreenDebugProperties<Boolean>().setDefaultValue(false);
}
