/*
 * Static implementations that take the EventType explicitly and pass straight to the SDK's event
 * service; only the exception forms add work of their own.
 */
package com.misarel.sdk.api.events;

import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.exceptions.StackTraceBuilder;

/**
 * Default implementations for EventType: logging goes through the event service.
 */
public final class EventTypeDefaults
{
    /**
     * The type is ignored; every type gets the default level.
     */
    public static LogLevel getLogLevel(EventType type)
    {
        return LogLevel.DEFAULT_LOG_LEVEL;
    }

    public static void log(EventType type, EventTag... tags)
    {
        Sdk.events().logEvent(type, tags);
    }

    public static void log(EventType type, String message, EventTag... tags)
    {
        Sdk.events().logEvent(type, message, tags);
    }

    public static void log(EventType type, Integer value, String message, EventTag... tags)
    {
        Sdk.events().logEvent(type, value, message, tags);
    }

    public static void log(EventType type, Throwable exception)
    {
        // The exception must be non-null; its own message, possibly null, becomes the event
        // message.
        log(type, exception, exception.getMessage());
    }

    /**
     * Logs the event with the exception's stack trace; the exception itself is logged too.
     */
    public static void log(EventType type, Throwable exception, String message)
    {
        // StackTraceBuilder formats the trace into a single tag value before the event is logged.
        Sdk.events().logEvent(type, message, ApmTag.stackTrace(StackTraceBuilder.getStackTrace(exception)));
        Sdk.events().logException(exception);
    }
}
