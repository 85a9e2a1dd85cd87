/*
 * Trace handle that starts top-level transactions and exposes its id and a logging check. It also
 * toggles orphan spans and system marks through chainable setters.
 */
package com.misarel.mx.java.apm;

public interface ApmTrace {

	ApmTrace allowOrphanSpans(boolean allowOrphanSpans);

	ApmTrace allowSystemMarks(boolean allowSystemMarks);

	void close();

	String getApmTraceId();

	boolean isLoggable(LogLevel level);

	ApmTopSpan startTransaction(ApmSpanType type, String name);

	ApmTopSpan startTransaction(Object serviceName, ApmSpanType type, String name);
}
