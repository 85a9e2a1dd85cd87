/*
 * Binds a Timestamp to an Initializer callback: onInitialize casts the incoming event to
 * GenericMessageEvent and hands both to
 * LockScreenWatchdogTimeoutReceiver.decodeWatchdogTimeoutEvent.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.time.Timestamp;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final class WatchdogTimeoutEventHandler implements Initializer {

	public final Timestamp timestamp;

	public WatchdogTimeoutEventHandler(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void onInitialize(Object event) {
		LockScreenWatchdogTimeoutReceiver.decodeWatchdogTimeoutEvent(timestamp, (GenericMessageEvent) event);
	}
}
