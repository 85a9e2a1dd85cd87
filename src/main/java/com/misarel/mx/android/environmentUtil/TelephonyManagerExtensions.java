/*
 * Interface whose implementers supply a TelephonyManager through tm(); getCallState defaults to
 * the shared helper.
 */
package com.misarel.mx.android.environmentUtil;

import android.telephony.TelephonyManager;

public interface TelephonyManagerExtensions {
	TelephonyManager tm();
	default CallState getCallState() {
		return TelephonyManagerExtensionsDefaults.getCallState(this);
	}
}
