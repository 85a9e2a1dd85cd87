/*
 * Implements the span interface with methods that record nothing. Every tagging, error and logging
 * call returns the same object, so chained calls keep working. Close, success and failure do
 * nothing. Each addSpan call returns a fresh DummyApmChildSpanImpl. The query methods describe a
 * span that is never closed, never sampled and never loggable, with no trace parent, so callers
 * that check these before doing work skip it.
 */
package com.misarel.sdk.core.events;

import androidx.annotation.NonNull;

import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;

/**
 * The unchecked cast of this to EventType relies on subclasses binding EventType to an interface
 * they also implement, as DummyApmTopSpanImpl does with ApmTopSpan.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DummyApmSpanImpl<EventType extends ApmSpan<EventType>> implements ApmSpan<EventType> {

	@Override
	public ApmChildSpan addSpan(ApmSpanType spanType, String name) {
		// A new child object is returned on each call rather than null, so callers can chain on it
		// without a null check.
		return new DummyApmChildSpanImpl();
	}

	@Override
	public ApmChildSpan addSpan(String name) {
		return new DummyApmChildSpanImpl();
	}

	@Override
	public EventType addError(Throwable t, String msg, EventTag... tags) {
		return (EventType) this;
	}

	@Override
	public EventType addError(Throwable t, EventTag... tags) {
		return (EventType) this;
	}

	@Override
	public EventType addTag(ApmTag key, Object value) {
		return (EventType) this;
	}

	@Override
	public EventType addTag(EventTag tag) {
		return (EventType) this;
	}

	@Override
	public EventType addTag(String key, Object value) {
		return (EventType) this;
	}

	@Override
	public EventType addTags(EventTag... tags) {
		return (EventType) this;
	}

	@Override
	public void close(String result, EventTag... tags) {
	}

	@Override
	public void close(EventTag... tags) {
	}

	@Override
	public void failure(String result, EventTag... tags) {
	}

	@Override
	public void failure(EventTag... tags) {
	}

	@Override
	public String getTraceParent() {
		// Null rather than an empty string, so callers that pass a trace parent along must handle
		// a missing value.
		return null;
	}

	@Override
	public boolean isClosed() {
		// Stays false even after close, since close keeps no state.
		return false;
	}

	@Override
	public boolean isLoggable(@NonNull LogLevel logLevel) {
		// False for every level, so code that guards costly log work with this check skips it.
		return false;
	}

	@Override
	public boolean isSampled() {
		return false;
	}

	@Override
	public EventType log(LogLevel level, Object tag, String msg) {
		return (EventType) this;
	}

	@Override
	public EventType log_debug(Object tag, String msg) {
		return (EventType) this;
	}

	@Override
	public EventType log_error(Object tag, String msg) {
		return (EventType) this;
	}

	@Override
	public EventType log_info(Object tag, String msg) {
		return (EventType) this;
	}

	@Override
	public EventType log_trace(Object tag, String msg) {
		return (EventType) this;
	}

	@Override
	public EventType log_warn(Object tag, String msg) {
		return (EventType) this;
	}

	@Override
	public void success(String result, EventTag... tags) {
	}

	@Override
	public void success(EventTag... tags) {
	}

}
