/*
 * Names the situations in which the lock-screen is presented; LockScreenLaunchArgs arms its
 * tutorials only for POST_ONBOARDING_COMPLETION.
 */
package com.misarel.lockscreen.core.presence;

import com.misarel.mx.java.exceptions.NotImplementedException;

public enum LockScreenPresenceContext
{
    UNSPECIFIED,
    
    NORMAL_PHONE_LOCKING,
    
    POST_CALL_PHONE_LOCKING,
    
    POST_ONBOARDING_COMPLETION,
    
    TEST_LAUNCH;
    
    /***********************************************************************************************************************************
     ** Returns whether a triggered unlock is allowed in this presence context; throws for contexts that are not handled.
     ***********************************************************************************************************************************/
    public boolean isTriggeredUnlockAllowed()
    {
        // Only NORMAL_PHONE_LOCKING allows and POST_ONBOARDING_COMPLETION forbids; UNSPECIFIED,
        // POST_CALL_PHONE_LOCKING and TEST_LAUNCH reach the throw, so calling this on TEST_LAUNCH
        // raises NotImplementedException.
        switch(this)
        {
            case NORMAL_PHONE_LOCKING:
                return true;
                
            case POST_ONBOARDING_COMPLETION:
                return false;
        }
        
        throw new NotImplementedException(this);
    }
}
