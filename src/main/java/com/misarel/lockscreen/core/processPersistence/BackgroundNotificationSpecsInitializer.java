/*
 * A singleton Initializer that passes the NotificationSpecs it receives to
 * LockScreenBackgroundNotificationService.initialize. This lets the static service setup be
 * supplied as an Initializer object.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.android.environmentUtil.AbstractNotificationService;
import com.misarel.mx.java.interfaces.Initializer;

public final
class BackgroundNotificationSpecsInitializer
                                implements Initializer<AbstractNotificationService.NotificationSpecs>
{
    ///////////////////////////////////////////////////////////////////////////
    // Static
    //
    public static final
    BackgroundNotificationSpecsInitializer INSTANCE =
        new BackgroundNotificationSpecsInitializer();


    /**
     * Private, so INSTANCE is the only instance.
     */
    private BackgroundNotificationSpecsInitializer() {  }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public final void onInitialize(AbstractNotificationService.NotificationSpecs notificationSpecs) {
        // The specs object is forwarded unchanged; this class neither checks nor keeps it.
        LockScreenBackgroundNotificationService.initialize(notificationSpecs);
    }
}
