/*
 * An error event is built and closed in one step: uncaught throwables become EXCEPTION events and
 * caught ones CAUGHT_EXCEPTION. Each is tagged with the message, the throwable's stack trace and
 * any extra tags.
 */
package com.misarel.sdk.core.events;

import com.misarel.mx.java.apm.ApmEvent;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.sdk.javalib.exceptions.StackTraceBuilder;

public class ApmErrorImpl extends ApmEventImpl<ApmErrorImpl> implements ApmEvent<ApmErrorImpl> {
    ApmErrorImpl(ApmTraceImpl trace, String parentId, Throwable throwable, String message, boolean caught, EventTag... tags) {
        super(trace, !caught ? ApmEventType.EXCEPTION : ApmEventType.CAUGHT_EXCEPTION, parentId);
        addTag(ApmTag.MESSAGE.tag(message));
        addTag(ApmTag.STACKTRACE.tag(StackTraceBuilder.getStackTrace(throwable)));
        addTags(tags);
        close();
    }
}
