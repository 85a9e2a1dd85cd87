/*
 * A trace pairs a trace id with at most one top span and, while that transaction runs, an entry in
 * a static list of active traces. The static entry points copy that list under its lock, then
 * search it, newest first where order matters, for the trace to act on. When none fits, addSpan
 * and logApmException start a new trace and transaction. A trace whose id is not sampled hands out
 * a dummy top span and is never added to the list.
 */
package com.misarel.sdk.core.events;

import androidx.annotation.NonNull;

import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.mx.java.apm.ApmTrace;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

import java.util.ArrayList;
import java.util.List;

public class ApmTraceImpl implements ApmTrace {
    /**
     * Guarded by its own monitor; readers work on a snapshot copy, so span calls run without
     * holding this lock.
     */
    private static final List<ApmTraceImpl> activeTraces = new ArrayList<>();
    private final ApmTraceId apmTraceId;
    /**
     * The creating thread, kept only for sampled traces; addSpan and logApmException match threads
     * against it.
     */
    private final Thread thread;
    /**
     * The global level at creation for sampled traces, OFF otherwise; spans check logging against
     * it.
     */
    LogLevel traceLogLevel;
    private boolean closed;
    /**
     * Set when a top-span close was deferred by an open child; closeIfRequested retries the close.
     */
    private boolean closeRequest;
    private ApmTopSpanImpl topSpan;
    private DummyApmTopSpanImpl dummyTopSpan;
    private boolean allowSystemMarks;
    private boolean allowOrphanSpans;

    /**
     * A traceParent of exactly the traceparent length continues that trace. Any other value, null
     * included, starts a new id whose sampled flag follows logLevel, or the current level when
     * logLevel is null.
     */
    public ApmTraceImpl(LogLevel logLevel, String traceParent) {
        if (ApmTraceId.validate(traceParent)) {
            apmTraceId = new ApmTraceId(traceParent);
        } else {
            apmTraceId = new ApmTraceId(logLevel);
        }
        if (apmTraceId.isLogging()) {
            thread = Thread.currentThread();
            traceLogLevel = LogLevel.currentLogLevel();
        } else {
            thread = null;
            traceLogLevel = LogLevel.OFF;
        }
        allowSystemMarks = true;
        allowOrphanSpans = true;
    }

    public static void addMark(String markName) {
        List<ApmTraceImpl> traces;
        synchronized (activeTraces) {
            traces = new ArrayList<>(activeTraces);
        }
        for (ApmTraceImpl trace : traces) {
            // Each active trace that allows system marks and has a top span gets the mark.
            if (trace.allowSystemMarks && trace.topSpan != null) {
                trace.topSpan.addMark(markName);
            }
        }
    }

    /**
     * Skipped entirely for OFF. Otherwise, the newest active trace started on this thread that
     * allows orphan spans gets the span under its deepest, newest open span. For example, with top
     * span T and children A then B, where B is open and has no open children, the span goes under
     * B. With no match, a new trace and transaction, named with the application id, are returned
     * instead.
     */
    public static ApmSpan<?> addSpan(LogLevel logLevel, ApmSpanType typeName, String name) {
        if (!LogLevel.OFF.equals(logLevel)) {
            List<ApmTraceImpl> traces;
            synchronized (activeTraces) {
                traces = new ArrayList<>(activeTraces);
            }
            for (int i = traces.size() - 1; i >= 0; i--) {
                ApmTraceImpl trace = traces.get(i);
                if (trace.allowOrphanSpans && trace.thread.equals(Thread.currentThread())) {
                    ApmSpanImpl<?> spanImpl = findLastOpenSpan(trace.topSpan);
                    if (spanImpl != null) {
                        return spanImpl.addSpan(typeName, name);
                    }
                }
            }
        }
        // An ApmSpan can only live within a trace.
        // When no ApmSpan found, create a new Trace instead.
        ApmTraceImpl trace = new ApmTraceImpl(logLevel, null);
        return trace.startTransaction(Sdk.env().getAppInfo().getApplicationId(), typeName, name);
    }

    public static void logApmException(Thread thread, Throwable exception) {
        logApmException(LogLevel.ERROR, null, thread, exception);
    }

    /**
     * Log an application level exception using the traceParent.
     * In case no part of this trace is found, a new trace will be started
     */
    public static void logApmException(String traceParent, Throwable throwable) {
        logApmException(LogLevel.ERROR, traceParent, null, throwable);
    }

    /**
     * Log a non-continuable exception.
     */
    public static void logFatalException(Thread thread, Throwable throwable) {
        logApmException(LogLevel.FATAL, null, thread, throwable);
    }

    /**
     * This will close and flush all active traces
     */
    public static void terminate(String message) {
        List<ApmTraceImpl> traces;
        synchronized (activeTraces) {
            traces = new ArrayList<>(activeTraces);
        }
        for (ApmTraceImpl trace : traces) {
            // forceClose passes force, so open child spans are closed too rather than the close
            // being deferred.
            trace.topSpan.forceClose(message, ApmTag.failure());
        }
        SessionImpl.flushCache();
    }

    public void failure() {
        if (topSpan != null) topSpan.failure();
    }

    @Override
    public String getApmTraceId() {
        return apmTraceId.getId();
    }

    @Override
    public boolean isLoggable(LogLevel logLevel) {
        return traceLogLevel.isLoggable(logLevel);
    }

    @Override
    public ApmTopSpan startTransaction(ApmSpanType typeName, String name) {
        return startTransaction(Sdk.env().getAppInfo().getApplicationId(), typeName, name);
    }

    @Override
    public ApmTrace allowOrphanSpans(boolean allow) {
        this.allowOrphanSpans = allow;
        return this;
    }

    @Override
    public ApmTrace allowSystemMarks(boolean allow) {
        this.allowSystemMarks = allow;
        return this;
    }

    @Override
    public void close() {
        if (closed) return;
        // Only the caller that sets closed under the lock goes on; the top span close then runs
        // outside this lock. Leaving activeTraces stops the static lookups from finding this
        // trace.
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        if (topSpan != null) topSpan.closeAll(true);
        synchronized (activeTraces) {
            activeTraces.remove(this);
        }
    }

    @Override
    public ApmTopSpan startTransaction(Object serviceName, ApmSpanType typeName, String name) {
        // Only the first call on a sampled trace creates a top span and registers the trace as
        // active.
        if (topSpan == null) {
            if (apmTraceId.isLogging()) {
                topSpan = new ApmTopSpanImpl(this, serviceName, apmTraceId.getParentId(), typeName.getTypeName(), name);
                apmTraceId.setParentId(topSpan.parentId);
                synchronized (activeTraces) {
                    activeTraces.add(this);
                }
                return topSpan;
            }
        } else {
            // A second call is reported as an error on this trace, saying whether it is closed or
            // still active, and gets the dummy.
            if (closed) {
                logApmException(getTraceParent(), new SdkRuntimeException("This trace is already closed (transaction " + topSpan.getName() + ")"));
            } else {
                logApmException(getTraceParent(), new SdkRuntimeException("This trace is already active with transaction " + topSpan.getName()));
            }
        }
        // Unsampled traces and repeated calls share one lazily created dummy, so callers always
        // receive an ApmTopSpan.
        if (dummyTopSpan == null)
            dummyTopSpan = new DummyApmTopSpanImpl();
        return dummyTopSpan;
    }

    String getTraceParent() {
        return apmTraceId.getTraceParent();
    }

    String getTraceParent(String parentId) {
        return apmTraceId.getTraceParent(parentId);
    }

    void closeIfRequested() {
        // Called after each child span close; the retried closeAll succeeds only once no child is
        // open.
        if (closeRequest) {
            topSpan.closeAll(false);
        }
    }

    boolean isSameTrace(String otherTraceParent) {
        return this.apmTraceId.equalsTrace(otherTraceParent);
    }

    void setCloseRequest() {
        closeRequest = true;
    }

    /**
     * Searches the newest child first: the first child subtree that holds an open span returns its
     * deepest, newest open span. If no child subtree does, the result is the parent when it is
     * open, otherwise null. Each level locks that span's children list.
     */
    private static ApmSpanImpl<?> findLastOpenSpan(@NonNull ApmSpanImpl<?> parentSpan) {
        synchronized (parentSpan.getChildren()) {
            for (int i = parentSpan.getChildren().size() - 1; i >= 0; i--) {
                ApmSpanImpl<?> spanImpl = findLastOpenSpan(parentSpan.getChildren().get(i));
                if (spanImpl == null || spanImpl.isClosed()) {
                    continue;
                }
                return spanImpl;
            }
            return parentSpan.isClosed() ? null : parentSpan;
        }
    }

    private static void logApmException(LogLevel logLevel, String traceParent, Thread thread, Throwable throwable) {
        List<ApmTraceImpl> traces;
        synchronized (activeTraces) {
            traces = new ArrayList<>(activeTraces);
        }
        // Walks active traces newest first and adds the error as an EXCEPTION to the last open
        // span of the first trace that either matches traceParent or was started on the given
        // thread.
        for (int i = traces.size() - 1; i >= 0; i--) {
            ApmTraceImpl trace = traces.get(i);
            if (trace.isSameTrace(traceParent) || trace.thread.equals(thread)) {
                ApmSpanImpl<?> spanImpl = findLastOpenSpan(trace.topSpan);
                if (spanImpl != null) {
                    spanImpl.addError(throwable, null, false, new EventTag[0]);
                    return;
                }
            }
        }
        // Fallback: a new trace, continuing traceParent when it has the valid length, opens an
        // "Exception Log" transaction. The public addError it calls records the throwable as a
        // CAUGHT_EXCEPTION.
        new ApmTraceImpl(logLevel, traceParent)
                .startTransaction(Sdk.env().getAppInfo().getApplicationId(), ApmSpanType.EXCEPTION, "Exception Log")
                .addError(throwable);
    }
}
