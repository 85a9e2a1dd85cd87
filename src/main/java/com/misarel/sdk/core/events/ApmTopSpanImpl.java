/*
 * The transaction root of a trace: it creates the session, adds itself as the TRANSACTION event
 * and names the session after the service. Every close path goes through closeAll. Unless forced,
 * it closes only when all children are closed; otherwise it leaves a close request on the trace,
 * which each later child close retries through closeIfRequested. Marks are named lists of
 * nanosecond timestamps held in the MARKS tag map.
 */
package com.misarel.sdk.core.events;

import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.sdk.api.Sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApmTopSpanImpl extends ApmSpanImpl<ApmTopSpan> implements ApmTopSpan {
    protected ApmTopSpanImpl(ApmTraceImpl trace, Object serviceName, String parentId, String typeName, String name) {
        super(trace, ApmEventType.TRANSACTION, parentId, typeName, name);
        session = new SessionImpl<>(trace);
        // Without a service name, the application id names the session.
        setServiceName(serviceName == null ? Sdk.env().getAppInfo().getApplicationId() : serviceName);
        session.addEvent(this);
    }

    @Override
    public ApmTopSpan addMark(String markName) {
        return addMark(markName, null);
    }

    @Override
    public void close(EventTag... tags) {
        addTags(tags);
        // Tags are added at once, even when the close is deferred because a child is still open.
        closeAll(false);
    }

    @Override
    public void forceClose(EventTag... tags) {
        addTags(tags);
        closeAll(true);
    }

    @Override
    public void setServiceName(Object service) {
        // A non-String service is named by its canonical class name, and null by the text "null".
        if (service instanceof String) session.setTypeName((String) service);
        else if (service != null) session.setTypeName(service.getClass().getCanonicalName());
        else session.setTypeName("null");
    }

    /**
     * Checks closed twice: the first test avoids the lock for a finished span, and the second
     * stops two threads that both passed it. A full close runs in this order: the span event, then
     * the session, then the trace, which also removes the trace from the active list.
     */
    boolean closeAll(boolean force) {
        if (closed) return true;
        synchronized (this) {
            if (closed) return true;
            if (checkAndCloseChildren(force)) {
                super.close();
                session.close();
                trace.close();
                return true;
            } else {
                trace.setCloseRequest();
                return false;
            }
        }
    }

    @Override
    public ApmTopSpan addMark(String markName, Long nanoTimestamp) {
        // The timestamp is taken before locking, so it reflects the call time rather than when the
        // lock was obtained.
        if (nanoTimestamp == null) nanoTimestamp = System.nanoTime();
        if (closed) return this;
        synchronized (this) {
            if (closed) return this;
            // Example: marks "a", "a", "b" taken at t1, t2 and t3 give {a=[t1, t2], b=[t3]}.
            Object marksObj = getTagValue(ApmTag.MARKS);
            if (marksObj != null) {
                // If the existing tag is not a map of lists, the cast throws and is ignored, and
                // the tag is replaced below by a new map.
                try {
                    //noinspection unchecked
                    Map<String, List<Long>> marks = (Map<String, List<Long>>) marksObj;
                    List<Long> markList = marks.get(markName);
                    // A name with no list yet gets a new list in the existing map.
                    if (markList == null) {
                        markList = new ArrayList<>();
                        marks.put(markName, markList);
                    }
                    markList.add(nanoTimestamp);
                    return this;
                } catch (Exception e) {
                    // ignore
                }
            }
            // With no usable map yet, a new map with only this mark is stored as the MARKS tag.
            Map<String, List<Long>> marks = new HashMap<>();
            List<Long> markList = new ArrayList<>();
            markList.add(nanoTimestamp);
            marks.put(markName, markList);
            addTag(ApmTag.MARKS.tag(marks));
            return this;
        }
    }

    @Override
    public void close(String message, EventTag... tags) {
        // The message is stored as a result tag before the extra tags, then closing follows the
        // same rule as close(tags).
        addTag(ApmTag.result(message));
        addTags(tags);
        closeAll(false);
    }

    @Override
    public void forceClose(String message, EventTag... tags) {
        addTag(ApmTag.result(message));
        addTags(tags);
        closeAll(true);
    }

}
