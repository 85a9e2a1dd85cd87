/*
 * Holds the persisted on/off switch for fingerprint unlock, which defaults to false, exposes it as
 * a change-notifying property, and registers it as a debug toggle at late init. FingerprintOps
 * reads this switch first when choosing a mode.
 */
package com.misarel.lockscreen.core.passCode.fingerprint;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.init.InvokeOnInit;

public final class FingerprintPrefs
{
    private static final PersistentBoolean isFeatureEnabled;
    public static final IChangeNotifyingProperty<Boolean> IsFeatureEnabled;

    static
    {
        isFeatureEnabled = PersistentBoolean.constructNew().setFile(LockScreenAppEnv.get().MainPrefs).setKey("com.misarel.android.lockScreen.passCode.fingerprint.FingerprintPrefs.IsFeatureEnabled").setNonNull().setInitialValue(false);
        IsFeatureEnabled = isFeatureEnabled;
    }

    @InvokeOnInit.Late
    private static void debugUtil_onInit()
    {
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(
                IDebugControlGroup.LOCK_SCREEN, "Is Fingerprint Unlock Enabled?", isFeatureEnabled);
    }
}
