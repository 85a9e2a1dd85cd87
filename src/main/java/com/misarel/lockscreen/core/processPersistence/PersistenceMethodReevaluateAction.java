/*
 * A singleton Action that triggers LockScreenPersistenceMethodType.reevaluate, so the
 * re-evaluation can be queued where an Action is required.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.elements.primitive.Action;

public final
class PersistenceMethodReevaluateAction
                                implements Action
{
    ///////////////////////////////////////////////////////////////////////////
    // Static
    //
    public static final
    PersistenceMethodReevaluateAction INSTANCE =
        new PersistenceMethodReevaluateAction();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private PersistenceMethodReevaluateAction() {  }



    ////////// Overrides //////////////////////////////////////////////////////
    @Override
    public final void invoke() {
        // Passed to invokePostInit from LockScreenPersistenceMethodType.onInit, so this runs the
        // first auto-selection once init has completed.
        LockScreenPersistenceMethodType.reevaluate();
    }
}
