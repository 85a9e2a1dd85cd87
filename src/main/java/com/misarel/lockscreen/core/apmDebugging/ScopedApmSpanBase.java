/*
 * Shared base for scoped APM spans. The constructor joins the given parent scope, keeps the span
 * name and routes the scope's logger to the given channel with the name added to the tag. onOpened
 * and onClosed report span start and end through _logDebug, whose body is empty, so those messages
 * produce no output.
 */
package com.misarel.lockscreen.core.apmDebugging;

import com.misarel.mx.java.LogChannel;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

public abstract
class ScopedApmSpanBase
    extends ScopeObject
{
    // === IMPL. ========================================================================================================================================

    protected final
    void _logDebug(final String msg)
    {
    }

    protected final
    void onClosed()
    {
        _logDebug("SPAN END");
    }

    protected final
    void onOpened()
    {
        _logDebug("SPAN START");
    }

    public static final boolean INCLUDE_HANDLER_CYCLE_NR_IN_LOG_MSGS = false;
    private static final boolean IS_DEBUG_MSG_LOGGING_ENABLED = false;
    private static final boolean DUMP_STACK_TRACE_ON_LOG_CALLS = false;

    private final String name;

    // region | CTOR |

    ScopedApmSpanBase(final IScopeHolder parentScope, final String name, final LogChannel logChannel) 
    {
        setParent(parentScope);

        this.name = name;
        _Log.setCustomChannel(logChannel);
        // For example, with tag T and name "Device Screen ON", the new tag is T "Device Screen ON
        // " (with a space before the closing quote).
        _Log.setTag(_Log.__getTag() + " \"" + name + " " + "\"");
    }

    // endregion -------------------------------------------------------------------------------------------------------------------------------------------------
}
