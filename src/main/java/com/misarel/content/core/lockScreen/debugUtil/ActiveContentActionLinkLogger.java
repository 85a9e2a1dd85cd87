/*
 * Logs the action link of lock-screen ad content for debugging. When a layout environment is
 * created, it hooks that environment's active-content-changed event and also logs the current
 * content at once.
 */
package com.misarel.content.core.lockScreen.debugUtil;

import androidx.annotation.Nullable;

import com.misarel.content.core.schedules.adStreams.misarel.IMisarelAd;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

/**
 * Only intended for selective debugging concerning the ActionLink property of ad-records.
 */
final class ActiveContentActionLinkLogger {

	private static void handleLogStateOf(@Nullable IAdBase activContent) {
		// If the cast gives no IMisarelAd, the unavailable message is logged instead. That covers
		// null content and ad types without a link.
		final IMisarelAd adContent = ClassOps.tryCastNullableTo(IMisarelAd.class, activContent);
		if (adContent != null)
			Logger.DIRECT.d(ActiveContentActionLinkLogger.class, "ActionLink: " + adContent.getLink());
		else
			Logger.DIRECT.d(ActiveContentActionLinkLogger.class, "ActionLink unavailable.");
	}

	@InvokeOnInit.Late(enabled = false)
	private static void onInit() {

		final Action1<LockScreenAdLayoutEnvironment> createAdLayoutEnvironmentHandler = (lsAdLayoutEnv) -> {

			lsAdLayoutEnv.ActiveContentChanged.addCallback((args) -> handleLogStateOf(args.Subject));
			// The current content is logged once at registration, so the state before the first
			// change is recorded too.
			handleLogStateOf(lsAdLayoutEnv.getActiveContent());
		};

		LockScreenAdLayoutEnvironment.Created.addCallback(createAdLayoutEnvironmentHandler);
	}
}
