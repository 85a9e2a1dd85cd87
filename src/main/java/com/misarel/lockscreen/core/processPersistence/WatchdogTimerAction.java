/*
 * Stateless singleton Action whose invoke calls LockScreenWatchdogTimer.reschedule; the private
 * constructor leaves INSTANCE as the only instance.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.elements.primitive.Action;

public final class WatchdogTimerAction implements Action {

	public static final WatchdogTimerAction INSTANCE = new WatchdogTimerAction();

	private WatchdogTimerAction() { }

	@Override
	public void invoke() {
		LockScreenWatchdogTimer.reschedule();
	}
}
