/*
 * Root span of a trace; it adds marks, forced closing and a settable service name to the span
 * contract.
 */
package com.misarel.mx.java.apm;

public interface ApmTopSpan extends ApmSpan<ApmTopSpan> {

	ApmTopSpan addMark(String value);

	ApmTopSpan addMark(String name, Long value);

	void forceClose(String extraMarks, EventTag... extraTags);

	void forceClose(EventTag... extraTags);

    void setServiceName(Object serviceName);
}
