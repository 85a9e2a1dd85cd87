/*
 * An Action bound to one LockScreenBackgroundActivity at construction. Invoking it calls
 * handleScreenTurnedOn on that activity.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.elements.primitive.Action;

public final
class BackgroundActivityStopAction
                                implements Action
{
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    //
    public final LockScreenBackgroundActivity  activity;



    ////////// Init ///////////////////////////////////////////////////////////
    public
    BackgroundActivityStopAction(LockScreenBackgroundActivity activity) {
        // Stored as given; invoke dereferences it, so a null activity only fails, with a
        // NullPointerException, when the action runs.
        this.activity = activity;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public final void invoke() {
        // Each invoke targets the same captured activity instance.
        activity.handleScreenTurnedOn();
    }
}
