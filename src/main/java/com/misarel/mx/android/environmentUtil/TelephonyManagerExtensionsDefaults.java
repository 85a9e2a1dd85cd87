/*
 * Maps TelephonyManager's raw call-state code to a CallState through CallState.fromCode.
 */
package com.misarel.mx.android.environmentUtil;

public final class TelephonyManagerExtensionsDefaults {
	public static CallState getCallState(final TelephonyManagerExtensions tmex) { return CallState.fromCode(tmex.tm().getCallState()); }
}
