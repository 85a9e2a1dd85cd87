package com.misarel.sdk.core.monitors;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.configuration.PropertyKey;

import java.util.Objects;

/**
 * Watches the activity that opened a system screen: when the user comes back to it, the state the
 * screen controls is read again, stored under its property and reported to the callback's invoke
 * (true when it reached the target). Reports once; ends with the activity.
 */
public class PermissionObserver implements LifecycleObserver {

	private final AppCompatActivity activity;
	private final ServiceCallback<Boolean> callback;
	private final PropertyKey<Boolean> property;
	private final Boolean target;
	/**
	 * Set on the first pause; resumes before any pause are ignored.
	 */
	private boolean left;

	public PermissionObserver(AppCompatActivity activity, ServiceCallback<Boolean> callback, PropertyKey<Boolean> property, Boolean target) {
		this.activity = activity;
		this.callback = callback;
		this.property = property;
		this.target = target;
		// A newly added observer is brought up to the current state, so an already resumed
		// activity triggers ON_RESUME here while left is still false.
		activity.getLifecycle().addObserver(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	void onClientPause() {
		left = true;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	void onClientResume() {
		// The first resume is the activity's own, before the system screen was opened.
		if (!left)
			return;
		// The observer is removed before reporting, so the callback is invoked only once.
		onClientDestroy();
		Boolean state = getState();
		Sdk.conf().setProperty(property, state);
		// Objects.equals also copes with a null state or target.
		callback.invoke(Objects.equals(state, target));
	}

	/** The state now: permissions are asked of the system; other properties keep their value. */
	private Boolean getState() {
		// The keys are compared by identity.
		if (property == SdkProperties.OVERLAY_PERMISSION)
			return Sdk.service().hasOverlayPermission();
		if (property == SdkProperties.POWER_SAVE_WHITELIST)
			return Sdk.service().isPowerWhitelisted();
		// Any other property is read and stored back unchanged.
		return Sdk.conf().getProperty(property);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onClientDestroy() {
		activity.getLifecycle().removeObserver(this);
	}
}
