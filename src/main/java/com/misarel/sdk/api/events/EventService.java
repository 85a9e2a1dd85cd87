package com.misarel.sdk.api.events;

import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTrace;
import com.misarel.mx.java.apm.Event;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.exceptions.ExceptionHandler;
import com.misarel.sdk.javalib.exceptions.UncaughtExceptionHandler;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

/**
 * Event, exception, telemetry and APM entry point; usable before SDK initialization.
 */
@SdkService
@SdkAllowAccessBeforeInit
public interface EventService extends SdkPublicService
{
    //region Event logging

    /**
     * Log a SdkEvent.
     */
    void logEvent(EventType type, EventTag... tags);

    /**
     * Log a SdkEvent.
     */
    void logEvent(EventType type, String message, EventTag... tags);

    /**
     * Log a SdkEvent.
     */
    void logEvent(EventType type, Integer value, String message, EventTag... tags);

    //endregion Event logging

    //region Event uploading

    /**
     * Upload a SdkEvent immediately.
     */
    void uploadEvent(EventType type, EventTag... tags);

    /**
     * Upload a SdkEvent immediately.
     */
    void uploadEvent(EventType type, ServiceCallback<Void> callback, EventTag... tags);

    /**
     * Upload a SdkEvent immediately.
     */
    void uploadEvent(EventType type, String message, EventTag... tags);

    /**
     * Upload a SdkEvent immediately.
     */
    void uploadEvent(EventType type, String message, ServiceCallback<Void> callback, EventTag... tags);

    /**
     * Upload a SdkEvent immediately.
     */
    void uploadEvent(EventType type, Integer value, String message, EventTag... tags);

    /**
     * Upload a SdkEvent immediately.
     */
    void uploadEvent(EventType type, Integer value, String message, ServiceCallback<Void> callback, EventTag... tags);
    //endregion Event uploading



    default void logException(Throwable throwable) {
        EventServiceDefaults.logException(this, throwable);
    }

    /**
     * The two-argument form carries the thread the exception belongs to; the default one-argument
     * form passes the current thread.
     */
    void logException(Thread thread, Throwable throwable);

    /**
     * Sets the handler that is last in line for uncaught exceptions.
     */
    void setLastUncaughtExceptionHandler(UncaughtExceptionHandler handler);

    //region Telemetry

    /**
     * Send saved Log data to server if any data available.
     */
    void uploadToServer();


    /**
     * Add exception handler that is called when an exception is logged.
     */
    void addExceptionHandler(ExceptionHandler handler);

    //endregion Telemetry

    //region APM

    ApmTrace openTrace();

    /**
     * The tag labels the trace; the variants without a level leave the level choice to the
     * implementation.
     */
    ApmTrace openTrace(String tag);

    /**
     * The log level decides whether the trace is recorded.
     */
    ApmTrace openTrace(LogLevel logLevel);

    ApmTrace openTrace(LogLevel logLevel, String tag);

    /**
     * Adds a span of the given type and name.
     */
    ApmSpan<?> addSpan(ApmSpanType spanType, String name);

    /**
     * Same as the two-argument form but with an explicit log level.
     */
    ApmSpan<?> addSpan(LogLevel logLevel, ApmSpanType spanType, String name);

    //endregion APM

    /** Create a new session for the given SessionType that allows logging any EventTypes related to the SessionType. */
    <T extends EventType, E extends Event<E>> Session<T, E> createSession(SessionType sessionType);

}
