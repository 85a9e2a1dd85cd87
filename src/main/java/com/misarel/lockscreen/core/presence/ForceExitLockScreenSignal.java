/*
 * Carries the reason for forcing the lock-screen to exit; a null or omitted reason becomes
 * UNSPECIFIED_FORCED_EXIT, so DismissalReason is never null.
 */
package com.misarel.lockscreen.core.presence;

import androidx.annotation.Nullable;

public final class ForceExitLockScreenSignal
{
    public final LockScreenDismissalReason DismissalReason;
    
    public ForceExitLockScreenSignal(@Nullable final LockScreenDismissalReason dismissalReason)
    {
        DismissalReason = 
            (dismissalReason == null) 
                ? LockScreenDismissalReason.UNSPECIFIED_FORCED_EXIT
                : dismissalReason;
    }
    
    public ForceExitLockScreenSignal()
    {
        this(null);
    }
}
