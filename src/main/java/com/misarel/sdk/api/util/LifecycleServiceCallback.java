package com.misarel.sdk.api.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;

/**
 * Service callback bound to the lifecycle of its client (if given): the service observes that
 * lifecycle to end its work when the client is destroyed. The span, if given, is the parent of the
 * service's own spans.
 */
public abstract class LifecycleServiceCallback<T> extends ServiceCallback<T> {

	/**
	 * Both may be null; with no lifecycle, adding and removing observers does nothing.
	 */
	private final Lifecycle lifecycle;
	private final ApmSpan<?> span;

	public LifecycleServiceCallback() {
		this(null, null);
	}

	public LifecycleServiceCallback(Lifecycle lifecycle) {
		this(lifecycle, null);
	}

	public LifecycleServiceCallback(Lifecycle lifecycle, ApmSpan<?> span) {
		this.lifecycle = lifecycle;
		this.span = span;
	}

	public Lifecycle getLifecycle() {
		return lifecycle;
	}

	public ApmSpan<?> getSpan() {
		return span;
	}

	/**
	 * Without a lifecycle nothing watches the client, so the service's work is not ended when the
	 * client is destroyed.
	 */
	public void addObserver(LifecycleObserver observer) {
		if (lifecycle != null)
			lifecycle.addObserver(observer);
	}

	public void removeObserver(LifecycleObserver observer) {
		if (lifecycle != null)
			lifecycle.removeObserver(observer);
	}
}
