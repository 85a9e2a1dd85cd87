/*
 * Contract for a span: an APM event that records errors and log entries, opens child spans, and
 * ends with success or failure. Methods typed SpanType return the concrete span type, so calls can
 * be chained. addSpan always yields an ApmChildSpan, whatever the parent's type.
 */
package com.misarel.mx.java.apm;

import androidx.annotation.NonNull;

public interface ApmSpan<SpanType extends ApmSpan<SpanType>> extends ApmEvent<ApmSpan<SpanType>> {

	SpanType addError(Throwable error, String marks, EventTag... tags);

	SpanType addError(Throwable error, EventTag... tags);

	ApmChildSpan addSpan(ApmSpanType type, String name);

	ApmChildSpan addSpan(String name);

	/**
	 * failure and success return void, so they end a chain of calls.
	 */
	void failure(String marks, EventTag... tags);

	void failure(EventTag... extraTags);

	String getTraceParent();

	boolean isLoggable(@NonNull LogLevel level);

	boolean isSampled();

	SpanType log(LogLevel level, Object message, String marks);

	SpanType log_debug(Object message, String marks);

	SpanType log_error(Object message, String marks);

	SpanType log_info(Object message, String marks);

	SpanType log_trace(Object message, String marks);

	SpanType log_warn(Object message, String marks);

	void success(String messsage, EventTag... tags);

	void success(EventTag... extraTags);
}
