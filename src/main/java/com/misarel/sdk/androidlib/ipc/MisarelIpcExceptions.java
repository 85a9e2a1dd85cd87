/*
 * A central sink for IPC exceptions. onExceptionCaught logs the stack trace as a warning, adding
 * the root cause's trace when it differs, then fires the OnExceptionCaught event. The public event
 * and the private ActionEvent1 are the same object, so invoking the private one reaches
 * subscribers of the public field.
 */
package com.misarel.sdk.androidlib.ipc;

import com.misarel.mx.java.ExceptionOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;

public final class MisarelIpcExceptions {

	//
	//
	//
	// 0. Variables
	// --- --- --- ---

	private static final ActionEvent1<Exception> onExceptionCaught = new ActionEvent1<>();





	//
	//
	//
	// 1. Public interface
	// --- --- --- ---

	public static final IActionEvent1<Exception> OnExceptionCaught =
		onExceptionCaught
			.setStaticNamespace(MisarelIpcExceptions.class)
			.setDisplayName("OnExceptionCaught")
			.disableLogger();

	public static void onExceptionCaught(Exception exception) {
		String message = "--- onExceptionCaught(...) --- \n" +
			ExceptionOps.stackTraceToString(exception);

		// Append root cause (if any)
		{
			Throwable rootCause = ExceptionOps.getRootCause(exception);
			// Skips the root-cause block when the root cause is the exception itself, so the same
			// trace is not logged twice.
			if (rootCause != null && rootCause != exception) {
				message += " \n[ROOT-CAUSE]\n" + ExceptionOps.stackTraceToString(rootCause);
			}
		}

		// Write stack trace's log
		Logger.DIRECT.w(MisarelIpcExceptions.class, message);

		onExceptionCaught.invoke(exception);
	}





	//
	//
	//
	// 2. Construction
	// --- --- --- ---

	private MisarelIpcExceptions() {
	}

}
