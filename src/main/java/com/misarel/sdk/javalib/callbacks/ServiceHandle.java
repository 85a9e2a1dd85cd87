package com.misarel.sdk.javalib.callbacks;

/**
 * Handle of a running service call: ends it or sends it input.
 */
public interface ServiceHandle<T> {

	/**
	 * Each terminate default calls the other, so an implementation overrides at least one of them.
	 */
	default void terminate() {
		terminate(null);
	}

	default void terminate(ServiceResult result) {
		terminate();
	}

	default void send(T input) {
	}
}
