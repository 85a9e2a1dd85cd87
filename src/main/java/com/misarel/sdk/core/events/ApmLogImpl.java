/*
 * A LOG event attached to a span. Its name is the tag itself when it is a String, otherwise the
 * tag's simple class name or "null". It carries the message and, only when frames are given, a
 * stack tag built from them.
 */
package com.misarel.sdk.core.events;

import com.misarel.mx.java.apm.ApmTag;
import com.misarel.sdk.javalib.exceptions.StackTraceBuilder;

public class ApmLogImpl extends ApmEventImpl<ApmLogImpl> {
    public ApmLogImpl(ApmTraceImpl trace, ApmEventType apmEventType, String spanId, Object tag, String message, StackTraceElement[] stackTrace) {
        super(trace, apmEventType, spanId);
        setName(tag instanceof String ? (String) tag : (tag != null ? tag.getClass().getSimpleName() : "null"));
        addTag(ApmTag.MESSAGE, message);
        if (stackTrace != null) {
            addTag(ApmTag.STACKTRACE, StackTraceBuilder.getStackElements(stackTrace, 2));
        }
    }
}
