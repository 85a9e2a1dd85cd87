package com.misarel.sdk.api.util;

import androidx.lifecycle.Lifecycle;

/**
 * Service callback of an Android UI client, optionally bound to the client's lifecycle.
 */
public abstract class AndroidServiceCallback<T> extends LifecycleServiceCallback<T> {

	/**
	 * Without a lifecycle the callback is bound to no client.
	 */
	public AndroidServiceCallback() {
	}

	public AndroidServiceCallback(Lifecycle lifecycle) {
		super(lifecycle);
	}
}
