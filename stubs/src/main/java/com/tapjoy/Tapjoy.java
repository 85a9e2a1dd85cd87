// Stand-in for the Tapjoy SDK (not served): serves the offers a test or the start command fed it.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public final class Tapjoy {

	private static final List<String> offers = new ArrayList<>();
	static boolean connected;
	static Activity activity;

	private Tapjoy() {
	}

	/** The offers this stand-in serves from now on (none: placements have no content). */
	public static synchronized void feed(String... offered) {
		offers.clear();
		offers.addAll(Arrays.asList(offered));
	}

	static synchronized List<String> offers() {
		return new ArrayList<>(offers);
	}

	/**
	 * Ignores its arguments and succeeds at once, unlike Tapjoy, which connects over the network
	 * and may report onConnectFailure.
	 */
	public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
		connected = true;
		listener.onConnectSuccess();
	}

	/** Sets the activity content is shown over. */
	public static void setActivity(Activity host) {
		activity = host;
	}

	public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
		return new TJPlacement(name, listener);
	}
}
