/*
 * A singleton Action that calls LockScreenBackgroundActivity.finishIfInstanceReachable, turning
 * that static call into an object that can be registered or passed around.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.elements.primitive.Action;

public final
class BackgroundActivityAction
                                implements Action
{
    ///////////////////////////////////////////////////////////////////////////
    // Static
    //
    public static final BackgroundActivityAction  INSTANCE =
        new BackgroundActivityAction();


    /**
     * Private, so INSTANCE is the only instance.
     */
    private BackgroundActivityAction() {  }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public final void invoke() {
        // Holds no state, so repeated invocations are independent.
        LockScreenBackgroundActivity.finishIfInstanceReachable();
    }
}
