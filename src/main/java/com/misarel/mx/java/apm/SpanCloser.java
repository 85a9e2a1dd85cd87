/*
 * Closes a span with no extra tags, unless the span is null or already closed.
 */
package com.misarel.mx.java.apm;

public final class SpanCloser {
    public static void closeIfOpen(ApmSpan<?> span) {
        if (span != null && !span.isClosed())
            span.close();
    }
}
