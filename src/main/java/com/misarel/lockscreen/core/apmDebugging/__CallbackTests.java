/*
 * Registers a callback on a new GuiUpdater built from the app environment's ScreenState, and logs
 * a fixed line on each DeltaTimePassed tick while the lock screen overlay or the background
 * activity is present.
 */
package com.misarel.lockscreen.core.apmDebugging;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.presence.LockScreenPresenceScope;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.mx.android.uiUtil.GuiUpdater;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;

@Deprecated
final class __CallbackTests {
	
	private static final Logger _Log = Logger
			.newDefaultInstance()
			.setCustomChannel(SdkLogChannel.LOCK_SCREEN_CORE_GUI)
			.setPolicy(LogPolicy.ALLOW_ALL)
			.setTagFromDisplayNameOf(__CallbackTests.class);
	
	/**
	 * Runs through the init annotation's late phase with debugOnly set.
	 */
	@InvokeOnInit.Late(debugOnly = true)
	private static void onInit() {
		final var lockScreenAppEnv = LockScreenAppEnv.get();
		new GuiUpdater(lockScreenAppEnv.ScreenState).DeltaTimePassed.addCallback((Action1<Double>) __ -> {
			// Either flag alone is enough to log, and the double argument of the tick is ignored.
			// With both flags false the tick produces no output.
			if(LockScreenPresenceScope.IsInstanceAlive.get()
					|| LockScreenBackgroundActivity.IsInstanceActive.get())
			{
				_Log.i("<GUI Updater Callback (During Lock Screen Overlay Or BG Activity Presence>");
			}
		});
	}
	
}
