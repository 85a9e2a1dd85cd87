/*
 * Registers a one-argument callback that removes itself from the event. The wrapper stored in an
 * ActionRef1 unassigns that ref and removes it from the event, then passes the event argument on
 * to the callback.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.extension.ActionRef1;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class ActionEvent1Defaults {

    public static <T> void addSingleTimeCallback(IActionEvent1<T> event, Action1<T> callback) {
        if (callback == null) throw new NullArgumentException("callback");

        final ActionRef1<T> ref = new ActionRef1<>();
        ref.assign(arg -> {
            // Detaching happens before the callback runs, so the ref is already removed even if
            // the callback throws.
            ref.unassign();
            event.removeCallback(ref);
            callback.invoke(arg);
        });
        event.addCallback(ref);
    }

}
