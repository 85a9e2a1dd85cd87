/*
 * Turns SMS Retriever broadcasts into two hooks: onReceivedSmsMessage when retrieval succeeds and
 * carries message text, and onLifetimeExpired when the retriever times out. The parent class
 * constructor registers the receiver and ties its unregistration to this object's destruction. The
 * constructor then attaches the object to the given scope. Broadcasts that arrive after disposal
 * has started, or that lack the expected action, extras or status, are dropped without effect.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.misarel.mx.android.BundleOps;
import com.misarel.mx.android.IntentFilterOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.eventUtil.EventInfo;
import com.misarel.mx.java.interfaces.IScopeHolder;

public abstract class PermissionlessSmsBroadcastReceiver extends ScopeParentableBroadcastReceiver {
	private static final String ACTION_SMS_RETRIEVE = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
	
	/* === Dependencies: === */
	public PermissionlessSmsBroadcastReceiver(IScopeHolder parent, ContextWrapper activity) {
		// The filter accepts only the retriever action, and the sender must hold
		// SmsRetriever.SEND_PERMISSION, so senders without that permission cannot deliver it here.
		super(activity, IntentFilterOps.newWithActions(ACTION_SMS_RETRIEVE), SmsRetriever.SEND_PERMISSION);
		setParent(parent);
	}
	/* ===================== */

	@Override
	protected final void onReceive(Context context, Intent intent) {
		// Once disposal has begun, subclass hooks must not run, so late broadcasts are ignored.
		if (hasDisposalStarted()) {
			return;
		} // if
		if (!ObjectOps.genericEquals(intent.getAction(), ACTION_SMS_RETRIEVE)) {
			return;
		} // if
		
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		} // if
		// Without a status parcelable there is no way to tell success from timeout, so the
		// broadcast is ignored.
		Status nulllableReceiverStatus = BundleOps.getNullableParcelableFrom(
				extras, SmsRetriever.EXTRA_STATUS);
		if (nulllableReceiverStatus == null) {
			return;
		} // if

		switch (nulllableReceiverStatus.getStatusCode()) {
			case CommonStatusCodes.TIMEOUT:
				_Log.i("Lifetime expired.");
				// The break inside try leaves the switch only after the finally block restores the
				// invocation depth, so TIMEOUT never falls through into SUCCESS, even if
				// onLifetimeExpired throws.
				EventInfo.incrementInvokationDepth();
				try {
					onLifetimeExpired();
					break;
				}
				finally {
					EventInfo.decrementInvokationDepth();
				}
			case CommonStatusCodes.SUCCESS:
				// A SUCCESS broadcast without message text is swallowed; the hook only ever
				// receives a non-null string.
				@Nullable String message = BundleOps.getNullableStringFrom(extras, SmsRetriever.EXTRA_SMS_MESSAGE);
				if (message != null) {
					onReceivedSmsMessage(message);
				}
				
				break;
			default:
				// Any status other than TIMEOUT or SUCCESS is only logged, and no hook is called.
				_Log.d("onReceive(...) --> Unhandled status-code '" + nulllableReceiverStatus.getStatusCode() + "'.");
				break;
		} // switch//
	} // onReceive(...)
	
	/* --- Events: --- */
	protected abstract void onReceivedSmsMessage(String message);
	
	/**
	 * No-op by default; subclasses override it when a timeout needs handling.
	 */
	protected void onLifetimeExpired() {
	} // onLifetimeExpired(...)
	/* --------------- */
} // class
