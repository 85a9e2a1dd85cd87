/*
 * Implements putCallback: it rejects a null callback, then removes that callback and adds it
 * again, so an existing registration is dropped before re-adding.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.exceptions.NullArgumentException;

public final class EventDefaults {

    public static <TCallback> void putCallback(IEvent<TCallback> event, TCallback arg) {
        if (arg == null) throw new NullArgumentException("arg");

        event.removeCallback(arg);
        event.addCallback(arg);
    }

}
