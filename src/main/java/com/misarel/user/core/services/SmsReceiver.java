/*
 * Waits for one SMS through the Play Services SMS Retriever and passes its text to a
 * ServiceCallback, tracing the wait as a child span. arm() registers the shared receiver and
 * starts retrieval. retrieve() either delivers a message that came in earlier or stores the
 * callback for onReceive. Success, manual input and failures each end the span and unregister
 * through unarm(). arm() must come before retrieve(), since the span and context are set there.
 */
package com.misarel.user.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.SpanCloser;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.sdk.javalib.init.Singleton;

class SmsReceiver extends BroadcastReceiver
{
    /**
     * True only while registered. It guards onReceive and keeps unarm from unregistering twice.
     */
    boolean armed = false;
    private static Singleton<SmsReceiver> singleton = new Singleton<>(SmsReceiver::new);
    private String message;
    private Context context;
    private ServiceCallback<String> callback;
    private ApmChildSpan smsSpan;
    private ApmSpan<?> apmSpan;

    public static SmsReceiver get() { return singleton.get(); }

    SmsReceiver arm(Context context, ApmSpan<?> apmSpan)
    {
        // Re-arming first unregisters and closes the old span, so the receiver is never registered
        // twice.
        if(armed)
            unarm();

        this.apmSpan = apmSpan;
        this.context = context;
        // Clears an earlier message so that retrieve() cannot deliver a stale one.
        message = null;
        armed = true;
        smsSpan = apmSpan.addSpan(ApmSpanType.SMS, "SMS Receiver");
        context.registerReceiver(this, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        SmsRetriever.getClient(context).startSmsRetriever();
        return this;
    }

    public void onManualReceive(String field)
    {
        // Text typed in by hand goes to the callback that retrieve() stored, and the SMS wait
        // ends.
        unarm();
        callback.onSuccess(field);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive after unarm() are ignored.
        if(!armed) return;

        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            switch(status.getStatusCode())
            {
                case CommonStatusCodes.SUCCESS:
                    String message = (String)extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Logger.DIRECT.d(this, "Received SMS Message");
                    this.message = message;
                    // If retrieve() has not run yet, the message is only stored and the receiver
                    // stays armed; retrieve() then delivers it.
                    if(callback != null) {
                        smsSpan.success(message);
                        unarm();
                        callback.onSuccess(message);
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // With no callback yet, a timeout is dropped and the receiver stays armed.
                    if(callback != null) {
                        smsSpan.failure("SMS Receiver Timeout");
                        unarm();
                        callback.onFailure(new ServiceFailure(ServiceResult.TIMEOUT));
                    }
                    break;
                default:
                    // Any other status ends the wait even without a callback, unlike the two cases
                    // above.
                    smsSpan.failure("SMS Receiver Failure");
                    unarm();
                    if(callback != null)
                        callback.onFailure(new ServiceFailure(ServiceResult.UNKNOWN, "Status: " + status.getStatusMessage()));
            }
        }
    }

    public void retrieve(ServiceCallback<String> callback) {
        // An early message is delivered on the main thread. Otherwise the callback waits for
        // onReceive.
        if(message != null) {
            smsSpan.success(message);
            unarm();
            HandlerOps.invokeOnMainThread(() -> callback.onSuccess(message));
        } else {
            this.callback = callback;
        }
    }

    public void retry() {
        // Runs retrieve again with the stored callback, which delivers a message that has come in
        // since.
        retrieve(callback);
    }

    void unarm()
    {
        if(armed) {
            armed = false;
            // Android throws if a receiver that is not registered is unregistered, hence the armed
            // check.
            context.unregisterReceiver(this);
        }
        // Runs even when already unarmed, so every exit path attempts to close the span.
        SpanCloser.closeIfOpen(smsSpan);
    }
}
