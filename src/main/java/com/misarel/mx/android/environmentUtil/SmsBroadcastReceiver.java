/*
 * Abstract receiver for incoming SMS broadcasts: the PDU array of each received intent is decoded
 * into SmsMessage objects, which are passed one at a time to onReceived. The receiver is attached
 * to a parent scope. When given a lifetime, it schedules a main-thread callback that calls
 * onLifetimeExpired after that span, unless disposal has started by then.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.annotation.Nullable;

import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;
import com.misarel.mx.java.eventUtil.EventInfo;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.time.TimeSpan;

@TargetApi(Build.VERSION_CODES.KITKAT)
public abstract class SmsBroadcastReceiver
        extends ScopeParentableBroadcastReceiver
{
	private static final IntentFilter INTENT_FILTER;
	static {
		INTENT_FILTER = new IntentFilter();
		INTENT_FILTER.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
	}

	public SmsBroadcastReceiver(IScopeHolder parent, ContextWrapper context, @Nullable TimeSpan lifetime) {
		super(context, INTENT_FILTER);
		setParent(parent);

		// A null lifetime schedules nothing, so onLifetimeExpired is never called.
		if (lifetime != null) {
			HandlerOps.invokeOnMainThreadAfter(lifetime, new Action() {
				@Override
				public void invoke() {
					if (hasDisposalStarted()) {
						return;
					}

					_Log.i("Lifetime expired.");

					// The invocation depth is raised around the hook and lowered in finally, so an
					// exception from the subclass still leaves the counter balanced.
					EventInfo.incrementInvokationDepth();
					try {
						onLifetimeExpired();
					} finally {
						EventInfo.decrementInvokationDepth();
					}
				}

				@Override
				public Runnable toRunnable() {
					return ActionDefaults.toRunnable(this);
				}
			});
		}
	}

	@Override
	protected final void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}

			// Any exception here is caught below and logged, whether from a missing "pdus" entry,
			// a failed cast or onReceived itself. The remaining PDUs of that intent are then
			// skipped.
			Object[] pdus = (Object[])bundle.get("pdus");
			for (Object pdu : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[])pdu);
				onReceived(sms);
			}
		} catch (Exception e) {
			_Log.eStackTrace(e);
		}
	}

	protected void onLifetimeExpired() {}

	protected abstract void onReceived(SmsMessage sms);
}
