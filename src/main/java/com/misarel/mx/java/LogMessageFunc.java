/*
 * Supplies a fixed message: invoke hands the stored string to Logger.passThrough, ignores that
 * call's result and returns the stored string itself.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func;

public final class LogMessageFunc implements Func<String> {
    public final String message;


    public LogMessageFunc(String message) {
        this.message = message;
    }


    @Override
    public final String invoke() {
        String message = this.message;
        Logger.passThrough(message);
        return message;
    }
}
