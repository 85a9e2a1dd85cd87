// Stand-in for the Tapjoy SDK (not served): its log.
package com.tapjoy;

import android.util.Log;

public final class TapjoyLog {

	private TapjoyLog() {
	}

	/** Logs at debug level. */
	public static void g(String tag, String message) {
		Log.d(tag, message);
	}
}
