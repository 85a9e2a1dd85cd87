/*
 * Adapts ContextExtensions for telephony. tm() fetches the TelephonyManager through the wrapped
 * extensions on each call, and getCallState routes through the static defaults, which read tm()
 * back.
 */
package com.misarel.mx.android.environmentUtil;

import android.telephony.TelephonyManager;

public final class TelephonyManagerExtensionsImpl implements TelephonyManagerExtensions {
	public TelephonyManagerExtensionsImpl(final ContextExtensions ctxEx) { this.contextExtensions = ctxEx; }
	private final ContextExtensions contextExtensions;

	@Override public CallState getCallState() { return TelephonyManagerExtensionsDefaults.getCallState(this); }

	@Override public final TelephonyManager tm() { return this.contextExtensions.getTelephonyManager(); }
}
