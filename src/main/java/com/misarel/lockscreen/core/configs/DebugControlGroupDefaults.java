/*
 * Default display name for a debug control group: its toString text.
 */
package com.misarel.lockscreen.core.configs;

public final /* synthetic */ class DebugControlGroupDefaults
{
	public static String getDisplayName(IDebugControlGroup _this)
	{
		return _this.toString();
	}
}
