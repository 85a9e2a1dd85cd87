package com.misarel.sdk.api.events;

import com.misarel.mx.java.apm.Event;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;

/** A Session encodes a logical session that tracks a specific sub-topic or scope of usage, for example the lockscreen
 * sessions that describes a period the lockscreen is shown to the user.
 */
public interface Session<T extends EventType, E extends Event<E>>
{
    /**
     * Uploads the session now.
     */
    default Session<T, E> uploadNow() {
        return uploadNow(null);
    }

    /**
     * Appends return the session so calls can be chained.
     */
    default Session<T, E> append(T eventType) {
        return append(eventType, null, null);
    }

    default Session<T, E> append(T eventType, String message, EventTag... tags) {
        return append(eventType, null, message, tags);
    }
    Session<T, E> append(T eventType, Integer value, String message, EventTag... tags);

    /**
     * Ends the session.
     */
    void close();

    /**
     * Same as uploadNow but reports completion through the callback.
     */
    Session<T, E> uploadNow(ServiceCallback<Void> callback);

    /**
     * Starts a timed event within this session.
     */
    Event<E> startEvent(T eventType, Integer value, String message, EventTag... tags);
    public long getStartTime();
}
