package com.misarel.user;

import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.testsupport.SdkTestSupport;

import java.util.function.Consumer;

/** Waiting for UserService results, for tests behind the registration gate (the backend stand-in runs). */
public final class UserTestSupport {

	private UserTestSupport() {
	}

	/** Runs CALL with a callback and waits for its result; a failure fails the test. */
	@SuppressWarnings("unchecked")
	public static <T> T await(Consumer<LifecycleServiceCallback<T>> call) {
		Object outcome = SdkTestSupport.outcome(call);
		if (outcome instanceof ServiceFailure)
			throw new AssertionError("Service failed: " + outcome);
		return (T) outcome;
	}
}
