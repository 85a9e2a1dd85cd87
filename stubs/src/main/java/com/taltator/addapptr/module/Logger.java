// Stand-in for the AATKit ad SDK (not served anywhere): its internal logger, over android.util.Log.
package com.taltator.addapptr.module;

import android.util.Log;

public final class Logger {
	private static final String TAG = "AATKit";

	private Logger() {
	}

	public static boolean isLoggable(int level) {
		return Log.isLoggable(TAG, level);
	}

	public static void v(Class<?> source, String message) {
		Log.v(TAG, source.getSimpleName() + ": " + message);
	}

	public static void w(Class<?> source, String message) {
		Log.w(TAG, source.getSimpleName() + ": " + message);
	}
}
