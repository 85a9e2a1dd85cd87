/*
 * Wraps a captured Timestamp as an Action; invoking it forwards that timestamp to
 * LockScreenWatchdogTimeoutReceiver.notifyWatchdogTimeout.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.time.Timestamp;

public final class WatchdogTimeoutAction implements Action {

	public final Timestamp timestamp;

	public WatchdogTimeoutAction(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void invoke() {
		LockScreenWatchdogTimeoutReceiver.notifyWatchdogTimeout(timestamp);
	}
}
