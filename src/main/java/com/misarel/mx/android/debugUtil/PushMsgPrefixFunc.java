/*
 * Wraps a fixed string as an untyped Func whose invoke returns it unchanged, so a constant prefix
 * can go where a prefix func is expected.
 */
package com.misarel.mx.android.debugUtil;

import com.misarel.mx.java.elements.primitive.Func;

/**
 * Label func for MxLogger.doWithMainThreadIndent: returns the stored prefix.
 */
public final class PushMsgPrefixFunc implements Func {
    public PushMsgPrefixFunc(final String arg_MSG_PREFIX) {
        this.msgPrefix = arg_MSG_PREFIX;
    }

    public final Object invoke() {
        return this.msgPrefix;
    }

    public final String msgPrefix;
}
