/*
 * A singleton Initializer that sends each GenericMessageEvent to
 * LockScreenInitializationNotificationService.service__requestNotificationUpdate.
 * InitializationEventInitializer instead routes events to postInitializationEvent.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final
class InitializationEventNotifier
                                implements Initializer<GenericMessageEvent>
{
    ///////////////////////////////////////////////////////////////////////////
    // Static
    //
    public static final InitializationEventNotifier INSTANCE =
        new InitializationEventNotifier();



    ////////// Init ///////////////////////////////////////////////////////////
    private InitializationEventNotifier() {  }



    ///////////////////////////////////////////////////////////////////////////
    //  Overrides
    //
    @Override
    public final void onInitialize(GenericMessageEvent genericMessageEvent) {
        // The event is forwarded as received; this class keeps no reference to it.
        LockScreenInitializationNotificationService.service__requestNotificationUpdate(
            genericMessageEvent);
    }
}
