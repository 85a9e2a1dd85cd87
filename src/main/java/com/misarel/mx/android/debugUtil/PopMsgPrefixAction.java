/*
 * Action that passes the func given at construction to MxLogger.popMainThreadMsgPrefixFunc each
 * time it is invoked.
 */
package com.misarel.mx.android.debugUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Func;

public final class PopMsgPrefixAction implements Action {
    public PopMsgPrefixAction(final Func arg_MSG_PREFIX_FUNC) {
        this.prefixFunc = arg_MSG_PREFIX_FUNC;
    }

    public final void invoke() {
        final Func MSG_PREFIX_FUNC = this.prefixFunc;
        MxLogger.popMainThreadMsgPrefixFunc(MSG_PREFIX_FUNC);
    }

    public final Func prefixFunc;
}
