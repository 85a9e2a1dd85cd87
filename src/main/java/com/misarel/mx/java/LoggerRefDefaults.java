/*
 * Turns an on/off flag into a log policy: true gives ALLOW_ALL and false gives DISALLOW_ALL.
 */
package com.misarel.mx.java;

public final class LoggerRefDefaults {

    @Deprecated
    public static Logger.Ref3 setEnabled(Logger.Ref2 receiver, boolean enabled) {
        return receiver.setPolicy(enabled? LogPolicy.ALLOW_ALL : LogPolicy.DISALLOW_ALL);
    }
}
