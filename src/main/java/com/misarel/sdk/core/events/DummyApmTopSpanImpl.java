/*
 * Adds the top-span extras to the do-nothing span: marks return this for chaining, while forced
 * close and service naming are ignored.
 */
package com.misarel.sdk.core.events;

import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.mx.java.apm.EventTag;

public class DummyApmTopSpanImpl extends DummyApmSpanImpl<ApmTopSpan> implements ApmTopSpan {

	@Override
	public ApmTopSpan addMark(String events) {
		return this;
	}

	@Override
	public ApmTopSpan addMark(String msg, Long nanoTimestamp) {
		return this;
	}

	@Override
	public void forceClose(String result, EventTag... tags) {
	}

	@Override
	public void forceClose(EventTag... tags) {
	}

	@Override
	public void setServiceName(Object object) {
	}
}
