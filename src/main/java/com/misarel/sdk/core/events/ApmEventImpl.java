/*
 * Base of the APM events: it keeps the owning trace, which spans use for log levels and
 * traceparent strings, and it sets the parent record id.
 */
package com.misarel.sdk.core.events;

import com.misarel.mx.java.apm.ApmEvent;

public abstract class ApmEventImpl<EventType extends ApmEvent<EventType>> extends EventImpl<ApmEvent<EventType>> implements ApmEvent<EventType> {
    protected ApmTraceImpl trace;

    ApmEventImpl(ApmTraceImpl trace, ApmEventType eventType, String parentId) {
        super(eventType);
        this.trace = trace;
        setParentId(parentId);
    }
}
