/*
 * Wraps a SimpleCallback in a weak reference so that holding this wrapper does not keep the client
 * reachable; each forwarded call looks the client up again and silently drops the event once it
 * has been collected.
 */
package com.misarel.sdk.androidlib.rest;

import java.lang.ref.WeakReference;

class WeakCallback<T>
		extends
			SimpleCallback<T> {
	private WeakReference<SimpleCallback<T>> weakReference;

	WeakCallback(SimpleCallback<T> client) {

		this.weakReference = new WeakReference<>(client);
	}

	@Override
	public void invoke(T obj) {

		SimpleCallback<T> client = weakReference.get();

		if (client != null) {

			client.invoke(obj);
		}
	}

	/**
	 * A true result can become false before the next forwarded call, because the client may be
	 * collected in between.
	 */
	public boolean isValid() {

		return weakReference.get() != null;
	}

	@Override
	public void onFailure(Object info) {

		SimpleCallback<T> client = weakReference.get();

		if (client != null) {
			client.onFailure(info);
		}
	}

	@Override
	public void onRequest() {

		SimpleCallback<T> client = weakReference.get();

		if (client != null) {
			client.onRequest();
		}
	}

	@Override
	public void onResponse() {

		SimpleCallback<T> client = weakReference.get();

		if (client != null) {
			client.onResponse();
		}
	}

	@Override
	public void onSuccess(T obj) {

		SimpleCallback<T> client = weakReference.get();

		if (client != null) {
			client.onSuccess(obj);
		}
	}
}
