package com.misarel.user;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.misarel.backend.BackendStub;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.testsupport.SdkTestSupport;

import java.util.List;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

/**
 * Waiting for UserService results, and the sign-in SMS, for tests behind the registration gate (the backend
 * stand-in runs).
 */
public final class UserTestSupport {

	private UserTestSupport() {
	}

	/** Runs CALL with a callback and waits for its result; a failure fails the test. */
	@SuppressWarnings("unchecked")
	public static <T> T await(Consumer<LifecycleServiceCallback<T>> call) {
		// The outcome is either the result or a ServiceFailure. A null result is returned as null.
		Object outcome = SdkTestSupport.outcome(call);
		if (outcome instanceof ServiceFailure)
			throw new AssertionError("Service failed: " + outcome);
		// The cast is unchecked. A wrong T shows up only as a ClassCastException where the caller
		// uses the value.
		return (T) outcome;
	}

	/** The SMS messages the backend stand-in sent, oldest first. */
	@SuppressWarnings("unchecked")
	public static List<String> sentSms(BackendStub backend) {
		return (List<String>) backend.state.get("user.sms");
	}

	/** Delivers MESSAGE as the SMS retriever does. */
	public static void deliverSms(String message) {
		Bundle extras = new Bundle();
		extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
		extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, message);
		// Goes to every receiver registered for SMS_RETRIEVED_ACTION, with a SUCCESS status and
		// the message as given.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
	}
}
