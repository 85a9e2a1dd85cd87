// Stand-in for the ayeT-Studios publisher SDK (not served): shows the offers a test or the start command fed it.
package com.ayetstudios.publishersdk;

import android.app.Application;
import android.widget.Toast;

import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AyetSdk {

	private static final List<String> offers = new ArrayList<>();
	private static Application application;
	private static String userId;

	private AyetSdk() {
	}

	/** The offers this stand-in serves from now on (none: no offer wall). */
	public static synchronized void feed(String... offered) {
		offers.clear();
		offers.addAll(Arrays.asList(offered));
	}

	/** Starts the SDK for the user; nothing was earned through the stand-in, so the balance starts at zero. */
	public static void init(Application app, String externalUserId, UserBalanceCallback callback) {
		synchronized (AyetSdk.class) {
			application = app;
			userId = externalUserId;
		}
		callback.userBalanceInitialized(new SdkUserBalance(0, 0, 0));
	}

	/** True when the SDK was started and has offers to show. */
	public static synchronized boolean isInitialized() {
		return application != null && !offers.isEmpty();
	}

	/** Shows the offer wall of the placement. */
	public static synchronized void showOfferwall(Application app, String placement) {
		if (isInitialized())
			Toast.makeText(app, placement + " (" + userId + "): " + String.join(", ", offers), Toast.LENGTH_LONG).show();
	}
}
