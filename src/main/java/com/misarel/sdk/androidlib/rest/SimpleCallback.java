package com.misarel.sdk.androidlib.rest;

/**
 * Provide a simple callback and non-(or weak-) caching design pattern.
 *
 * @param <T>
 *            Object type
 */
public abstract class SimpleCallback<T> {

	/**
	 * Returns this same instance unchanged; no weak wrapper is created here.
	 */
	public final SimpleCallback<T> Weak() {

		return this;
	}

	public Object get() {

		return null;
	}

	public Object get(String key) {

		return null;
	}

	/**
	 * Every hook is a no-op or returns null, so subclasses override only the events they care
	 * about.
	 */
	public Object handle(T obj) {

		return null;
	}

	public void invoke(T obj) {

	}

	/**
	 * Called when handler that requested this callback will not be used anymore
	 *
	 * Note that this is not called when all data has been processed. Instead this serves to let handlers know the callback will not be processed anymore.
	 */
	public void onCleanup() {

	}

	public void onFailure(Object info) {

	}

	public void onRequest() {

	}

	public void onResponse() {

	}

	public void onSuccess(T obj) {

	}

}
