/*
 * Plays virtual-key haptic feedback on a view when a persisted preference in the main prefs file,
 * true by default, allows it.
 */
package com.misarel.lockscreen.core;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;

public final class LockScreenHapticFeedbackOps
{
    /**
     * Defaults to true, so feedback plays until the preference is switched off.
     */
    public static final IChangeNotifyingProperty<Boolean> IsVirtualKeyHapticFeedbackEnabled =
            PersistentBoolean.constructNew()
                    .setFile(LockScreenAppEnv.get().MainPrefs)
                    .setKey("com.misarel.android.lockScreen.LockScreenHapticFeedbackOps.IsVirtualKeyHapticFeedbackEnabled")
                    .setNonNull()
                    .setInitialValue(true);

    public static void handleVirtualKeyInteraction(View associatedView)
    {
        // The two flags make the call ignore the system-wide and per-view haptic settings, so this
        // preference alone decides whether feedback plays.
        if(IsVirtualKeyHapticFeedbackEnabled.get())
            associatedView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    }

    private LockScreenHapticFeedbackOps() { }
}
