/*
 * Span type that addSpan returns, so its chained calls return ApmChildSpan.
 */
package com.misarel.mx.java.apm;

public interface ApmChildSpan extends ApmSpan<ApmChildSpan> {}
