/*
 * Span behaviour shared by top and child spans: logs, errors and child spans become new events,
 * parented to this span's record id, and are added to the shared session. The children list also
 * serves as the lock for adding spans, adding errors and checking closure. Calls on a closed span
 * record nothing and are reported as an SdkException through ApmTraceImpl.logApmException; addSpan
 * then returns a dummy child. success and failure add an outcome tag before closing.
 */
package com.misarel.sdk.core.events;

import androidx.annotation.NonNull;

import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.sdk.javalib.exceptions.SdkException;
import com.misarel.sdk.javalib.exceptions.StackTraceBuilder;

import java.util.ArrayList;
import java.util.List;

abstract class ApmSpanImpl<EventType extends ApmSpan<EventType>> extends ApmEventImpl<ApmSpan<EventType>> implements ApmSpan<EventType> {
    @NonNull
    protected final List<ApmChildSpanImpl> children = new ArrayList<>();
    /**
     * Created by ApmTopSpanImpl and copied to each child in addSpan, so every span of a
     * transaction writes to one session.
     */
    SessionImpl<ApmEventType, ?> session;

    ApmSpanImpl(ApmTraceImpl trace, ApmEventType eventType, String parentId, String typeName, String name) {
        super(trace, eventType, parentId);
        setTypeName(typeName);
        setName(name);
    }

    @Override
    public EventType addError(Throwable throwable, EventTag... tags) {
        return addError(throwable, null, tags);
    }

    @Override
    public EventType addError(Throwable throwable, String message, EventTag... tags) {
        return addError(throwable, message, true, tags);
    }

    @Override
    public ApmChildSpan addSpan(ApmSpanType typeName, String name) {
        return addSpan(typeName.getTypeName(), name);
    }

    protected void addStackTrace() {
        if (trace.traceLogLevel.isLoggable(LogLevel.TRACE)) {
            addTag(ApmTag.stackTrace(StackTraceBuilder.getStackElements(Thread.currentThread().getStackTrace(), 6)));
        }
    }

    /**
     * Walks the child tree depth first and returns true only if every descendant is closed. With
     * force, each child is force-closed after its own subtree, so closing runs bottom up. Without
     * force it closes nothing and only reports the state; for example, one open grandchild gives
     * false, and ApmTopSpanImpl.closeAll then records a close request instead of closing.
     */
    protected boolean checkAndCloseChildren(boolean force) {
        synchronized (children) {
            boolean allClosed = true;
            for (ApmChildSpanImpl s : children) {
                if (!s.checkAndCloseChildren(force)) allClosed = false;
                if (force) s.forceClose();
                if (!s.closed) allClosed = false;
            }
            return allClosed;
        }
    }

    @Override
    public void failure(String desc, EventTag... tags) {
        addTag(ApmTag.failure());
        close(desc, tags);
    }

    @NonNull
    List<ApmChildSpanImpl> getChildren() {
        return children;
    }

    @Override
    public boolean isLoggable(@NonNull LogLevel logLevel) {
        return trace.isLoggable(logLevel);
    }

    @Override
    public EventType log(LogLevel logLevel, Object tag, String message) {
        if (!isClosed()) {
            if (isLoggable(logLevel)) {
                // Frames are captured only when TRACE is loggable; otherwise the log event gets no
                // stack tag.
                StackTraceElement[] stackTrace = isLoggable(LogLevel.TRACE) ? Thread.currentThread().getStackTrace() : null;
                ApmLogImpl eventImpl = new ApmLogImpl(trace, ApmEventType.LOG, getRecordId(), tag, message, stackTrace);
                session.addEvent(eventImpl);
            }
        } else {
            ApmTraceImpl.logApmException(getTraceParent(), new SdkException("This span is already closed (" + getId() + ")"));
        }
        return (EventType) this;
    }

    @Override
    public EventType log_debug(Object tag, String message) {
        return log(LogLevel.DEBUG, tag, message);
    }

    @Override
    public EventType log_error(Object tag, String message) {
        return log(LogLevel.ERROR, tag, message);
    }

    @Override
    public EventType log_info(Object tag, String message) {
        return log(LogLevel.INFO, tag, message);
    }

    @Override
    public EventType log_trace(Object tag, String message) {
        return log(LogLevel.TRACE, tag, message);
    }

    @Override
    public EventType log_warn(Object tag, String message) {
        return log(LogLevel.WARN, tag, message);
    }

    @Override
    public boolean isSampled() {
        return true;
    }

    @Override
    public void success(String result, EventTag... tags) {
        addTag(ApmTag.success());
        close(result, tags);
    }

    @Override
    public ApmChildSpan addSpan(String name) {
        // The child inherits this span's type name.
        return addSpan(getTypeName(), name);
    }

    @Override
    public String getTraceParent() {
        return trace.getTraceParent(getRecordId());
    }

    @Override
    public void failure(EventTag... tags) {
        addTag(ApmTag.failure());
        close(tags);
    }

    @Override
    public void success(EventTag... tags) {
        addTag(ApmTag.success());
        close(tags);
    }

    /**
     * Building the child, giving it the session, adding it to the session and appending it to
     * children all happen under the children lock. As a result, checkAndCloseChildren and
     * ApmTraceImpl.findLastOpenSpan never see a half-registered child.
     */
    private ApmChildSpan addSpan(String typeName, String name) {
        synchronized (children) {
            if (!isClosed()) {
                ApmChildSpanImpl eventImpl = new ApmChildSpanImpl(trace, getRecordId(), typeName, name);
                eventImpl.session = session;
                session.addEvent(eventImpl);
                children.add(eventImpl);
                return eventImpl;
            } else {
                ApmTraceImpl.logApmException(getTraceParent(), new SdkException("This span is already closed (" + getId() + ")"));
                return new DummyApmChildSpanImpl();
            }
        }
    }

    /**
     * A null throwable is ignored and the span is returned unchanged. The public overloads pass
     * caught as true, giving CAUGHT_EXCEPTION events, while ApmTraceImpl.logApmException passes
     * false, giving EXCEPTION events.
     */
    EventType addError(Throwable throwable, String message, boolean caught, EventTag... tags) {
        if (throwable != null) {
            synchronized (children) {
                if (!isClosed()) {
                    ApmErrorImpl eventImpl = new ApmErrorImpl(trace, getRecordId(), throwable, message, caught, tags);
                    session.addEvent(eventImpl);
                } else {
                    ApmTraceImpl.logApmException(getTraceParent(), new SdkException("This span is already closed (" + getId() + ")"));
                }
                return (EventType) this;
            }
        }
        return (EventType) this;
    }
}
