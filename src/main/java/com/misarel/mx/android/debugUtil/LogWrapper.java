/*
 * Adapts logging calls to the five-method AnonymousLogger interface in two ways: by forwarding
 * each call to a given Logger's _log with the matching LogLevel, or by writing straight to
 * android.util.Log. The class is static-only, and each factory call returns a new anonymous
 * adapter.
 */
package com.misarel.mx.android.debugUtil;

import android.util.Log;

import com.misarel.mx.java.AnonymousLogger;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.LogLevel;

public final class LogWrapper
{
	private LogWrapper() {
	}

	/**
	 * The returned adapter keeps the given instance and maps v to TRACE, i to INFO, d to DEBUG, w
	 * to WARN and e to ERROR; it has no method that reaches FATAL.
	 */
	public static AnonymousLogger newFromCustom(final Logger instance) {
		return new AnonymousLogger() {
			@Override
			public void v(Object header, Object message) {
				instance._log(header, message, LogLevel.TRACE);
			}

			@Override
			public void i(Object header, Object message) {
				instance._log(header, message, LogLevel.INFO);
			}

			@Override
			public void d(Object header, Object message) {
				instance._log(header, message, LogLevel.DEBUG);
			}

			@Override
			public void w(Object header, Object message) {
				instance._log(header, message, LogLevel.WARN);
			}

			@Override
			public void e(Object header, Object message) {
				instance._log(header, message, LogLevel.ERROR);
			}
		};
	}

	/**
	 * header and message are turned into Log's tag and text with toString(), so a null argument
	 * throws NullPointerException here.
	 */
	public static AnonymousLogger newFromDefault() {
		return new AnonymousLogger() {
			@Override
			public void v(Object header, Object message) {
				Log.v(header.toString(), message.toString());
			}

			@Override
			public void i(Object header, Object message) {
				Log.i(header.toString(), message.toString());
			}

			@Override
			public void d(Object header, Object message) {
				Log.d(header.toString(), message.toString());
			}

			@Override
			public void w(Object header, Object message) {
				Log.w(header.toString(), message.toString());
			}

			@Override
			public void e(Object header, Object message) {
				Log.e(header.toString(), message.toString());
			}
		};
	}
}
