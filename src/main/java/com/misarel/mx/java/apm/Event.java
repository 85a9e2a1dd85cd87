/*
 * Base contract for taggable, closable events; the addTag variants return the concrete type so
 * calls chain.
 */
package com.misarel.mx.java.apm;

public interface Event<EventType extends Event<EventType>> {

	EventType addTag(ApmTag key, Object value);

	EventType addTag(EventTag tag);

	EventType addTag(String key, Object value);

	EventType addTags(EventTag... tags);

	void close(String extraMarks, EventTag... extraTags);

	void close(EventTag... extraTags);

	boolean isClosed();
}
