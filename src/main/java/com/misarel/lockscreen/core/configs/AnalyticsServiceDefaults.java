/*
 * Supplies a default detection report that does nothing.
 */
package com.misarel.lockscreen.core.configs;

public final /* synthetic */ class AnalyticsServiceDefaults
{
	public static void reportLockScreenBgNotifBlockDetection(
			IAnalyticsService _this, boolean wasDetected)
	{
	}
}
