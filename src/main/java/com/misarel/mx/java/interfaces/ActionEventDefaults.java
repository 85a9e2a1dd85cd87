/*
 * Provides single-time callbacks for parameterless events. The callback is wrapped in a
 * SingleTimeCallbackAction held by an ActionRef. When that action fires, runSingleTime unassigns
 * the ref and removes it from the event before invoking the callback.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class ActionEventDefaults {

    public static void addSingleTimeCallback(IActionEvent event, Action callback) {
        if (callback == null) throw new NullArgumentException("callback");

        final ActionRef ref = new ActionRef();
        ref.assign(new SingleTimeCallbackAction(event, ref, callback));
        event.addCallback(ref);
    }

    /**
     * The ref is detached before the action runs, so it is already removed if the action throws.
     */
    public static void runSingleTime(IActionEvent event, ActionRef ref, Action action) {
        ref.unassign();
        event.removeCallback(ref);
        action.invoke();
    }

}
