/*
 * Wraps an APM transaction in a scope object that can also hand out scoped child spans. The
 * builder checks that all six settings are set and then calls the private constructor. The
 * constructor opens a trace from the SDK event service, at log level OFF when disabled, turns off
 * system marks and starts a transaction named after the span. Marks go straight to the
 * transaction, child spans come from addSpan, and the transaction closes when disposal ends.
 */
package com.misarel.lockscreen.core.apmDebugging;

import com.misarel.mx.java.LogChannel;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.mx.java.apm.ApmTrace;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.events.EventService;

public final
class ScopedApmTopSpan
    extends ScopedApmSpanBase
{
    public static
    Builder newBuilder()
    {
        return new Builder();
    }

    public
    void addMark(final String name) 
    {
        // Marks are accepted until disposal has ended, while addSpan below refuses once disposal
        // has started.
        _assertDisposalNotEnded();
        transaction.addMark(name);
        _logDebug("MARK INSERTED: \"" + name + "\"");
    }

    public
    void addMarkAtTime(final long timestamp, final String name) 
    {
        _assertDisposalNotEnded();
        transaction.addMark(name, timestamp);
        _logDebug("MARK INSERTED (w/ timestamp override): \"" + name + "\"");
    }

    public
    ScopedApmChildSpan addSpan(final ApmSpanType spanType, final String name)
    {
        _assertDisposalNotStarted();
        // The new child takes this span as its parent scope and shares its log channel.
        return new ScopedApmChildSpan(this, transaction, spanType, name, _Log.__getChannel());
    }

    @Override
    protected
    void onDestroyEnded() 
    {
        // The transaction closes only after disposal has finished, so marks added during disposal
        // still reach it.
        transaction.close();
        onClosed();
    }

    public static final class Builder {
        public ScopedApmTopSpan build()
        {
            // Every setting is required; the first missing one throws an InvalidOperationException
            // that names it.
            if (parent == null) {
                throw new InvalidOperationException("parent == null");
            }
            if (serviceName == null) {
                throw new InvalidOperationException("serviceName == null");
            }
            if (type == null) {
                throw new InvalidOperationException("type == null");
            }
            if (name == null) {
                throw new InvalidOperationException("name == null");
            }
            if (logChannel == null) {
                throw new InvalidOperationException("logChannel == null");
            }
            if (isEnabled == null) {
                throw new InvalidOperationException("isEnabled == null");
            }

            return new ScopedApmTopSpan(parent, serviceName, type, name, logChannel, isEnabled);
        }

        /**
         * Boxed, so an unset value (null) is told apart from false and rejected by build.
         */
        public
        Builder setEnabled(final Boolean value) {
            this.isEnabled = value;
            return this;
        }

        public
        Builder setLogChannel(final LogChannel value) {
            this.logChannel = value;
            return this;
        }

        public
        Builder setName(final String value) {
            this.name = value;
            return this;
        }

        public
        Builder setParent(final IScopeHolder value) {
            this.parent = value;
            return this;
        }

        /**
         * Passed unchanged to startTransaction.
         */
        public
        Builder setServiceName(final Object value) {
            this.serviceName = value;
            return this;
        }

        public
        Builder setType(final ApmSpanType value) {
            this.type = value;
            return this;
        }

        // === IMPL. ========================================================================================================================================

        private Boolean isEnabled;
        private LogChannel logChannel;
        private String name;
        private IScopeHolder parent;
        private Object serviceName;
        private ApmSpanType type;

        /**
         * Private, so builders come only from newBuilder.
         */
        private Builder() { }
    }

    // === IMPL. ========================================================================================================================================

    public final boolean IsEnabled;

    /**
     * Created once in the constructor and used by every mark and child span.
     */
    private final ApmTopSpan transaction;

    private
    ScopedApmTopSpan(final IScopeHolder parentScopeObject,
                     final Object serviceName,
                     final ApmSpanType type,
                     final String name,
                     final LogChannel logChannel,
                     final boolean isEnabled) 
    {
        super(parentScopeObject, name, logChannel);
        this.IsEnabled = isEnabled;

        final ApmTrace trace;
        if (this.IsEnabled) {
            // A disabled span still opens a trace and transaction, only at LogLevel.OFF, so marks
            // and child spans work the same way in both cases.
            trace = MisarelSdkDefaults.getService(EventService.class).openTrace();
        } else {
            trace = MisarelSdkDefaults.getService(EventService.class).openTrace(LogLevel.OFF);
        }
        // Only marks added explicitly through this class reach the transaction.
        trace.allowSystemMarks(false);
        transaction = trace.startTransaction(serviceName, type, name);

        onOpened();
    }
}
