/*
 * A stateless singleton Action whose invoke forwards to
 * ActivitylessLaunchIntentReceiver.onActivitylessLaunch, so that static call can be passed
 * wherever an Action object is expected.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.elements.primitive.Action;

public final
class ActivitylessLaunchAction
                                implements Action
{
    ///////////////////////////////////////////////////////////////////////////
    // Static
    //
    public static final ActivitylessLaunchAction   INSTANCE =
        new ActivitylessLaunchAction();



    ////////// Init ///////////////////////////////////////////////////////////
    private ActivitylessLaunchAction() {  }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public final void invoke() {
        // No fields are read, so INSTANCE can be shared and invoked any number of times.
        ActivitylessLaunchIntentReceiver.onActivitylessLaunch();
    }
}
