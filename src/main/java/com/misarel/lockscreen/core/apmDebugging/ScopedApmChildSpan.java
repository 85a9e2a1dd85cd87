/*
 * Wraps an APM child span in a scope object, so destroying the scope closes the span. Instances
 * come from ScopedApmTopSpan.addSpan, and the span opens in the constructor. Both close and
 * destruction of the parent scope end the span through onDestroyStarting. isOpen reports false as
 * soon as disposal begins.
 */
package com.misarel.lockscreen.core.apmDebugging;

import com.misarel.mx.java.LogChannel;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final
class ScopedApmChildSpan
    extends ScopedApmSpanBase
{
    /**
     * Accepts null so callers can close a span field that may never have been opened.
     */
    public static
    void closeNullable(final ScopedApmChildSpan instanceRef) {
        if (instanceRef != null) {
            instanceRef.close();
        }
    }

    public
    void addTag(final String key, final Object value) {
        // Tagging is refused only once disposal has finished, not while it is in progress.
        _assertDisposalNotEnded();
        wrappedInstance.addTag(key, value);
        _logDebug("TAG ADDED: \"" + key + "\"=\"" + value + "\"");
    }

    public
    void close() {
        destroySafe();
    }

    public
    boolean isOpen() {
        return !hasDisposalStarted();
    }

    // === IMPL. ========================================================================================================================================

    public static final boolean INCLUDE_OPEN_AND_CLOSE_EVENT_CYCLE_NR_TAGS = ScopedApmSpanBase.INCLUDE_HANDLER_CYCLE_NR_IN_LOG_MSGS && false;

    private final ApmChildSpan wrappedInstance;

    ScopedApmChildSpan(final IScopeHolder parentScope, final ApmTopSpan topSpan, final ApmSpanType type,
                       final String name, final LogChannel logChannel) {
        // Joins parentScope, the top span that built this child.
        super(parentScope, name, logChannel);

        // The child span is opened from the top span's transaction.
        wrappedInstance = topSpan.addSpan(type, name);
        onOpened();
    }

    @Override
    protected
    void onDestroyStarting() {
        // The wrapped span ends at the start of disposal, so isOpen and the APM span agree.
        wrappedInstance.close();
        onClosed();
    }
}
