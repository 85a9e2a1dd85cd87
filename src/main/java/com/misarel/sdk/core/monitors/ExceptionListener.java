package com.misarel.sdk.core.monitors;

import com.misarel.sdk.javalib.exceptions.ExceptionHandler;
import com.misarel.sdk.javalib.exceptions.UncaughtExceptionHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands logged exceptions to the exception handlers added; once a last handler is set, uncaught
 * exceptions go to the handlers, then to the last handler, then to the default handler before.
 */
public final class ExceptionListener {

	/**
	 * Copy-on-write lets handlers be added while another thread iterates over them during an
	 * exception.
	 */
	private static final List<ExceptionHandler> handlers = new CopyOnWriteArrayList<>();
	private static UncaughtExceptionHandler lastHandler;

	private ExceptionListener() {
	}

	public static void addExceptionHandler(ExceptionHandler handler) {
		handlers.add(handler);
	}

	public static void handleCaughtException(Thread thread, Throwable exception) {
		for (ExceptionHandler handler : handlers)
			handler.exception(thread, exception);
	}

	public static synchronized void setLastUncaughtExceptionHandler(UncaughtExceptionHandler handler) {
		// The default handler is installed only on the first call; later calls only replace
		// lastHandler, which is read when the exception happens.
		if (lastHandler == null) {
			// Captured once; it ends the chain, so the default handler set before still runs.
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
				// Order: the added handlers, then the last handler, then the previous default
				// handler.
				handleCaughtException(thread, exception);
				lastHandler.exception(thread, exception);
				if (previous != null)
					previous.uncaughtException(thread, exception);
			});
		}
		lastHandler = handler;
	}
}
