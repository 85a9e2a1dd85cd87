/*
 * A singleton Initializer that hands each GenericMessageEvent to
 * LockScreenInitializationNotificationService.postInitializationEvent, so posting can be supplied
 * wherever an Initializer is expected.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final
class InitializationEventInitializer
                                implements Initializer<GenericMessageEvent>
{
    ///////////////////////////////////////////////////////////////////////////
    // Static
    //
    public static final InitializationEventInitializer INSTANCE =
        new InitializationEventInitializer();


    /**
     * Private, so INSTANCE is the only instance.
     */
    private InitializationEventInitializer() {  }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public final void onInitialize(GenericMessageEvent genericMessageEvent) {
        // The event is passed through unchanged and not retained.
        LockScreenInitializationNotificationService.postInitializationEvent(genericMessageEvent);
    }
}
