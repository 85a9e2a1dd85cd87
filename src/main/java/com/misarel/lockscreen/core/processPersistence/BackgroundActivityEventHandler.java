/*
 * Adapts an Initializer callback into a call on LockScreenBackgroundActivity: onInitialize casts
 * the event to GenericMessageEvent and passes it, with the stored initializer, to
 * populateMonitoringEvent.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final class BackgroundActivityEventHandler implements Initializer {

	public final LockScreenBackgroundActivity activity;
	public final Initializer initializer;

	public BackgroundActivityEventHandler(LockScreenBackgroundActivity activity, Initializer initializer) {
		this.activity = activity;
		this.initializer = initializer;
	}

	@Override
	public void onInitialize(Object event) {
		activity.populateMonitoringEvent(initializer, (GenericMessageEvent) event);
	}
}
