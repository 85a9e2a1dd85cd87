/*
 * Evaluates lock-screen state by handing the adapter's km() manager to
 * SystemLockScreenState.evaluateFor.
 */
package com.misarel.mx.android.environmentUtil;

public final class KeyguardManagerExtensionsDefaults {
	public static SystemLockScreenState evaluateSystemLockScreenState(final KeyguardManagerExtensions ce) { return SystemLockScreenState.evaluateFor(ce.km()); }
}
