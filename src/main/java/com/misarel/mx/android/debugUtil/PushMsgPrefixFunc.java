package com.misarel.mx.android.debugUtil;

import com.misarel.mx.java.elements.primitive.Func;

/**
 * Pushes the stored prefix onto the main thread's message prefix stack and returns it, so it can
 * be paired with PopMsgPrefixAction.
 */
public final class PushMsgPrefixFunc implements Func {
    public PushMsgPrefixFunc(final String arg_MSG_PREFIX) {
        this.msgPrefix = arg_MSG_PREFIX;
    }

    public final Object invoke() {
        final String MSG_PREFIX = this.msgPrefix;
        MxLogger.pushMainThreadMsgPrefixFunc(MSG_PREFIX);
        return MSG_PREFIX;
    }

    public final String msgPrefix;
}
