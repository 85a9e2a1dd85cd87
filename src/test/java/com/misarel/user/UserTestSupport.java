package com.misarel.user;

import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.testsupport.SdkTestSupport;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Waiting for UserService results, for tests behind the registration gate (the backend stand-in runs). */
public final class UserTestSupport {

	private UserTestSupport() {
	}

	/** Runs CALL with a callback and waits for its result; a failure fails the test. */
	public static <T> T await(Consumer<LifecycleServiceCallback<T>> call) {
		AtomicReference<T> value = new AtomicReference<>();
		AtomicReference<ServiceFailure> failure = new AtomicReference<>();
		AtomicBoolean done = new AtomicBoolean();
		call.accept(new LifecycleServiceCallback<T>() {
			@Override
			public void onSuccess(T result) {
				value.set(result);
				done.set(true);
			}

			@Override
			public void onFailure(ServiceFailure serviceFailure) {
				failure.set(serviceFailure);
				done.set(true);
			}
		});
		SdkTestSupport.waitUntil(done::get);
		if (failure.get() != null)
			throw new AssertionError("Service failed: " + failure.get());
		return value.get();
	}
}
