/*
 * A child span records a SPAN event under its parent's record id and captures the caller's stack
 * when the trace admits TRACE. After each normal close, it lets the trace retry a deferred
 * transaction close.
 */
package com.misarel.sdk.core.events;

import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.EventTag;

public class ApmChildSpanImpl extends ApmSpanImpl<ApmChildSpan> implements ApmChildSpan {
    ApmChildSpanImpl(ApmTraceImpl trace, String parentId, String typeName, String name) {
        super(trace, ApmEventType.SPAN, parentId, typeName, name);
        addStackTrace();
    }

    @Override
    public void close(EventTag... tags) {
        if (isClosed()) return;
        super.close(tags);
        trace.closeIfRequested();
    }

    @Override
    public void close(String result, EventTag... tags) {
        if (isClosed()) return;
        super.close(result, tags);
        trace.closeIfRequested();
    }

    /**
     * Closes without calling closeIfRequested, because ApmSpanImpl.checkAndCloseChildren calls it
     * while the top span is already closing the whole tree.
     */
    protected void forceClose() {
        if (isClosed()) return;
        super.close();
    }
}
