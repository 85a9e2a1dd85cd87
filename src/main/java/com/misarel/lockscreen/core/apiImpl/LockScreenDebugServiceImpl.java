/*
 * Exposes two debug hooks, each delegating at once and keeping no state. One forces the lock
 * screen to exit by sending a ForceExitLockScreenSignal on the common event bus. The other reads
 * the last recorded uncaught exception text from the app crash manager.
 */
package com.misarel.lockscreen.core.apiImpl;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.LockScreenDebugService;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.presence.ForceExitLockScreenSignal;
import com.misarel.lockscreen.core.presence.LockScreenDismissalReason;
import com.misarel.lockscreen.core.processPersistence.LockScreenModule;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

@SdkServiceProvider
public final
class LockScreenDebugServiceImpl
    implements LockScreenDebugService
{
    @Override
    public
    void forceExitLockScreen() {
        final LockScreenAppEnv appEnv = LockScreenAppEnv.get();
        // The signal carries the debugUtil_FORCED_EXIT dismissal reason, which sets this exit
        // apart from the other dismissal reasons.
        appEnv.CommonEventBus.invokeImplicit(new ForceExitLockScreenSignal(LockScreenDismissalReason.debugUtil_FORCED_EXIT));
    }

    @Nullable
    @Override
    public
    String getLastUncaughtExceptionInfo() {
        // Null when the crash manager holds no recorded exception, as the @Nullable annotation
        // allows.
        return LockScreenModule.getAppCrashManager().LastUncaughtExceptionInfo.get();
    }
}
