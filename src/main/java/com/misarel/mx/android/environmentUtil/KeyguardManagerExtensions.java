/*
 * Mixin: an implementer supplies its KeyguardManager, and the default method evaluates the
 * lock-screen state from it.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.KeyguardManager;

public interface KeyguardManagerExtensions {

	public KeyguardManager km();

	default SystemLockScreenState evaluateSystemLockScreenState() {
		return KeyguardManagerExtensionsDefaults.evaluateSystemLockScreenState(this);
	}

}
