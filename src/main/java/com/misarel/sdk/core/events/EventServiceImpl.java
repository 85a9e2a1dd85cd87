/*
 * Serves the public event API by passing each call on to sessions, traces or the exception
 * listener. Logging and uploading an event both create a new session for the event type's session
 * type, append that one event and close the session. Uploads also call uploadNow with the callback
 * before closing. Traces open with an optional log level and an optional trace parent, and null is
 * passed for whichever is left out. The shorter logEvent and uploadEvent overloads fill the
 * missing value, message or callback with null and call the full forms.
 */
package com.misarel.sdk.core.events;

import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTrace;
import com.misarel.mx.java.apm.Event;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.sdk.api.events.EventService;
import com.misarel.sdk.api.events.EventType;
import com.misarel.sdk.api.events.Session;
import com.misarel.sdk.api.events.SessionType;
import com.misarel.sdk.core.monitors.ExceptionListener;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.exceptions.ExceptionHandler;
import com.misarel.sdk.javalib.exceptions.UncaughtExceptionHandler;
import com.misarel.sdk.javalib.init.SdkConfigurable;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

@SuppressWarnings("unchecked")
@SdkServiceProvider
public class EventServiceImpl extends SdkConfigurable implements EventService {

	@Override
	public void addExceptionHandler(ExceptionHandler handler) {
		ExceptionListener.addExceptionHandler(handler);
	}

	@Override
	public ApmSpan<?> addSpan(ApmSpanType spanType, String name) {
		// Null is passed as the log level, as the overload taking a LogLevel would receive when
		// none is chosen.
		return ApmTraceImpl.addSpan(null, spanType, name);
	}

	@Override
	public <T extends EventType, E extends Event<E>> Session<T, E> createSession(SessionType sessionType) {
		// SessionImpl is used raw here, which the unchecked suppression on the class covers.
		return new SessionImpl(sessionType);
	}

	@Override
	public void logEvent(final EventType eventType, final Integer value, final String message, final EventTag... data) {
		// The session is closed right after the single append, so each call yields a one-event
		// session.
		new SessionImpl(eventType.getSessionType()).append(eventType, value, message, data)
		                                               .close();
	}

	@Override
	public void logException(final Thread thread, final Throwable ex) {
		// The exception goes to the APM trace first and then to the registered exception handlers.
		ApmTraceImpl.logApmException(thread, ex);
		ExceptionListener.handleCaughtException(thread, ex);
	}

	@Override
	public ApmTrace openTrace() {
		return new ApmTraceImpl(null, null);
	}

	@Override
	public void setLastUncaughtExceptionHandler(UncaughtExceptionHandler instance) {
		ExceptionListener.setLastUncaughtExceptionHandler(instance);
	}

	@Override
	public void uploadEvent(EventType eventType, Integer value, String message, ServiceCallback<Void> callback, EventTag... data) {
		// uploadNow runs before close and receives the callback, which the shorter overloads may
		// pass as null.
		new SessionImpl(eventType.getSessionType()).append(eventType, value, message, data)
		                                               .uploadNow(callback)
		                                               .close();
	}

	@Override
	public void uploadToServer() {
		// A static call, not tied to any session created here.
		SessionImpl.serverSync();
	}

	@Override
	public ApmSpan<?> addSpan(LogLevel logLevel, ApmSpanType spanType, String name) {
		return ApmTraceImpl.addSpan(logLevel, spanType, name);
	}

	@Override
	public ApmTrace openTrace(String traceParent) {
		return new ApmTraceImpl(null, traceParent);
	}

	@Override
	public ApmTrace openTrace(LogLevel logLevel) {
		return new ApmTraceImpl(logLevel, null);
	}

	@Override
	public void logEvent(final EventType eventType, final String message, final EventTag... data) {
		// A null value means the event carries only a message and tags.
		logEvent(eventType, null, message, data);
	}

	@Override
	public ApmTrace openTrace(LogLevel logLevel, String traceParent) {
		return new ApmTraceImpl(logLevel, traceParent);
	}

	@Override
	public void logEvent(final EventType eventType, final EventTag... data) {
		// Both value and message are null; only the tags describe the event.
		logEvent(eventType, null, null, data);
	}

	@Override
	public void uploadEvent(EventType eventType, String message, ServiceCallback<Void> callback, EventTag... data) {
		// Value is null; the callback still receives the upload result.
		uploadEvent(eventType, null, message, callback, data);
	}

	@Override
	public void uploadEvent(EventType eventType, String message, EventTag... data) {
		// No callback, so the upload result is not reported to the caller.
		uploadEvent(eventType, null, message, null, data);
	}

	@Override
	public void uploadEvent(EventType eventType, ServiceCallback<Void> callback, EventTag... data) {
		uploadEvent(eventType, null, null, callback, data);
	}

	@Override
	public void uploadEvent(EventType eventType, Integer value, String message, EventTag... data) {
		uploadEvent(eventType, value, message, null, data);
	}

	@Override
	public void uploadEvent(EventType eventType, EventTag... data) {
		// Value, message and callback are all null.
		uploadEvent(eventType, null, null, null, data);
	}
}
