package com.misarel.lockscreen.core.configs;

import com.misarel.mx.java.interfaces.Initializer;

/**
 * Sets the background notification enabled state on the initialized configuration.
 */
public final class BackgroundNotificationEnabledInitializer implements Initializer
{
	// region Properties
	
	public final boolean enabled;
	
	//endregion
	
	// region Constructors
	
	public BackgroundNotificationEnabledInitializer(boolean newValue)
	{
		// Captured once; the same value is applied to every instance this initializer runs on.
		enabled = newValue;
	}
	
	//endregion
	
	// region Event Handling
	
	@Override
	public final void onInitialize(Object instance)
	{
		// The instance must be a LockScreenBackgroundNotificationConfig or the cast throws
		// ClassCastException.
		LockScreenBackgroundNotificationConfig.applyDefaults(enabled, (LockScreenBackgroundNotificationConfig) instance);
	}
	
	//endregion
}
