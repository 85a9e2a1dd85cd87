/*
 * Carries the name of an APM mark, delivered over the common event bus; a null name is rejected
 * when the signal is built.
 */
package com.misarel.lockscreen.core.apmDebugging;

import com.misarel.mx.java.exceptions.NullArgumentException;

public final
class ApmSpanMarkBroadcastSignal {

    public
    ApmSpanMarkBroadcastSignal(final String name) {
        if (name == null) {
            throw new NullArgumentException("name");
        }

        this.Name = name;
    }

    public final String Name;
}
