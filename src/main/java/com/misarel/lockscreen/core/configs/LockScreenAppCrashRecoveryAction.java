/*
 * Crash recovery actions, each carrying a fixed integer id from 0 to 3 exposed through IHasId. An
 * early init hook asserts that the ids are unique, so any new constant must take an unused id.
 */
package com.misarel.lockscreen.core.configs;

import com.misarel.mx.java.IdOps;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IHasId;

public enum LockScreenAppCrashRecoveryAction implements IHasId {
	
	NONE(0),
	DEFAULT_INTENT_LAUNCH(1),
	LOCKSCREEN_BG_ACTIVITY_LAUNCH(2),
	LOCKSCREEN_BG_NOTIFICATION_SERVICE_START(3);
	
	private final int id;
	
	LockScreenAppCrashRecoveryAction(final int id) {
		this.id = id;
	}
	
	@InvokeOnInit.Early
	private static void autoTest_onInit() {
		IdOps.assertUniqueIDs(LockScreenAppCrashRecoveryAction.class);
	}
	
	@Override
	public int getId() {
		return id;
	}
	
}
