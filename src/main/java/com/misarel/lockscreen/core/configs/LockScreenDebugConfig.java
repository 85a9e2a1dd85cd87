package com.misarel.lockscreen.core.configs;

import com.misarel.mx.java.miscUtil.AbstractCloneable;

/**
 * All of the external debug configuration values.
 */
public final class LockScreenDebugConfig extends AbstractCloneable<LockScreenDebugConfig>
{
	/**
	 * Defaults to IDebugControlManager.NO_OP after assignDefaultProperties, never null at that
	 * point.
	 */
	public IDebugControlManager debugControlManager;
	
	/**
	 * Whether or not to automatically invoke the system prompt to request the {@link android.Manifest.permission#SYSTEM_ALERT_WINDOW} permission on debug startup.
	 */
	public Boolean requestOverlayDrawPermissionOnStartup;
	
	/**
	 * Assigns all debug configuration default values.
	 */
	public void assignDefaultProperties()
	{
		debugControlManager = IDebugControlManager.NO_OP;
		requestOverlayDrawPermissionOnStartup = Boolean.FALSE;
	}
	
	/**
	 * Intentionally performs no checks; every debug value has a default.
	 */
	public void _assertIsValid()
	{
	}
}
