/*
 * Marks an event as an APM event; it adds no methods of its own to Event.
 */
package com.misarel.mx.java.apm;

public interface ApmEvent<EventType extends ApmEvent<EventType>> extends Event<ApmEvent<EventType>> {}
