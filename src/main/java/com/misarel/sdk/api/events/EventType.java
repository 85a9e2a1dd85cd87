package com.misarel.sdk.api.events;

import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;

/**
 * EventType encodes a distinct and (distinguishable) event to be detected or tracked or simply just logged.
 */
public interface EventType
{
    /**
     * Returns a human readable short name of the event type.
     */
    String getTypeName();

    /**
     * ID uniquely identifying this event type.
     */
    int getTypeId();

    /**
     * Get the name of the (enum) identifier the implementation uses.
     */
    String name();

    /**
     * Returns the log level used to log events.
     */
    public default LogLevel getLogLevel() {
        return EventTypeDefaults.getLogLevel(this);
    }

    /**
     * Logs this event type with the given tags.
     */
    public default void log(EventTag... tags) {
        EventTypeDefaults.log(this, tags);
    }

    public default void log(String message, EventTag... tags) {
        EventTypeDefaults.log(this, message, tags);
    }

    /**
     * The varargs name differs from the other overloads but they still carry event tags.
     */
    public default void log(Integer value, String message, EventTag... offer_ids) {
        EventTypeDefaults.log(this, value, message, offer_ids);
    }

    /**
     * Logs an exception under this event type.
     */
    public default void log(Throwable exception) {
        EventTypeDefaults.log(this, exception);
    }

    public default void log(Throwable exception, String message) {
        EventTypeDefaults.log(this, exception, message);
    }

    /**
     * Session type this event type belongs to; used to group events by session.
     */
    public SessionType getSessionType();
    
}
