/*
 * A singleton Initializer that forwards NotificationSpecs to
 * LockScreenInitializationNotificationService.service__initialize. It mirrors
 * BackgroundNotificationSpecsInitializer, which targets the background notification service
 * instead.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.android.environmentUtil.AbstractNotificationService;
import com.misarel.mx.java.interfaces.Initializer;

public final
class InitializationNotificationSpecsInitializer
                                implements Initializer<AbstractNotificationService.NotificationSpecs>
{
    ///////////////////////////////////////////////////////////////////////////
    // Static
    //
    public static final
    InitializationNotificationSpecsInitializer INSTANCE =
        new InitializationNotificationSpecsInitializer();


    /**
     * Private, so INSTANCE is the only instance.
     */
    private InitializationNotificationSpecsInitializer() {   }



    ///////////////////////////////////////////////////////////////////////////
    //  Overrides
    //
    @Override
    public final void onInitialize(AbstractNotificationService.NotificationSpecs notificationSpecs) {
        // The specs are forwarded unchanged and not kept here.
        LockScreenInitializationNotificationService
            .service__initialize(notificationSpecs);
    }
}
