/*
 * Chooses the host mode for new lock-screen presence scopes and routes each created scope to the
 * launch handler registered for its mode. Handlers are bound to modes in a shared static table
 * filled through declareLaunchRequestHandlerForOption. The onInit hook subscribes to scope
 * creation and looks up the handler by the host mode in the scope's launch args. That lookup
 * expects a handler to have been declared for the mode before any scope with that mode is created.
 */
package com.misarel.lockscreen.core.presence;

import android.os.Build;

import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

public final class ImplVariantSelector
{
    private static final boolean ALLOW_ACTIVITY_BASED_IMPL_USAGE = false;
    
    private static final StrictHashtable<LockScreenHostMode, OptionLaunchRequestHandler> optionVsLaunchRequestHandlerBindings = 
        new StrictHashtable<>();
    
    private ImplVariantSelector() 
    {
    }
    
    public static LockScreenHostMode autoEvaluateEmployedOption()
    {
        // With the flag false, the SDK check is short-circuited and ACTIVITYLESS is returned on
        // every API level.
        return 
            (ALLOW_ACTIVITY_BASED_IMPL_USAGE && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))
                ? LockScreenHostMode.ACTIVITY_BASED
                : LockScreenHostMode.ACTIVITYLESS;
    }
    
    public static void declareLaunchRequestHandlerForOption(
            final LockScreenHostMode option, 
            final OptionLaunchRequestHandler launchRequestHandler)
    {
        optionVsLaunchRequestHandlerBindings.add(option, launchRequestHandler);
    }
    
    /***********************************************************************************************************************************
     ** Dispatches each newly created presence scope to the handler declared for its host mode.
     ***********************************************************************************************************************************/
    @InvokeOnInit.Late
    private static void onInit()
    {
        LockScreenPresenceScope.Created.addCallback((Action1<LockScreenPresenceScope>) newLsPresenceScope -> 
            optionVsLaunchRequestHandlerBindings.get(newLsPresenceScope.launchArgs.hostMode)
                .invoke(newLsPresenceScope));
    }
    
    public interface OptionLaunchRequestHandler
    {
        void invoke(LockScreenPresenceScope newLsPresenceScope);
    }
}
