/*
 * Packs one Observable notification so DataObserver.handle can pass it to threadSafe as an Action.
 * When threadSafe runs it, the callback forwards the stored argument and source to the observer's
 * updateTyped.
 */
package com.misarel.sdk.javalib.data;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

import java.util.Observable;

public final class ObserverCallback implements Action 
{
    @Override
    public final void invoke() {
        // updateTyped casts arg to the observer's Data type, so a mismatched argument throws here,
        // inside the handler's try block.
        this.dataObserver.updateTyped(this.arg, this.observable);
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }

    /**
     * @param dataObserver DataObserver&lt;Data&gt; 
     * @param arg Object 
     * @param observable Observable 
     */
    public ObserverCallback(final DataObserver dataObserver, final Object arg, final Observable observable) {
        this.dataObserver = dataObserver;
        this.arg = arg;
        this.observable = observable;
    }

    public final DataObserver dataObserver;

    public final Object arg;

    public final Observable observable;
}
