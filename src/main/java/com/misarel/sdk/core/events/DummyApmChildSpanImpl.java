/*
 * Child span that addSpan returns when the parent span is closed.
 */
package com.misarel.sdk.core.events;

import com.misarel.mx.java.apm.ApmChildSpan;

public class DummyApmChildSpanImpl extends DummyApmSpanImpl<ApmChildSpan> implements ApmChildSpan {
}
