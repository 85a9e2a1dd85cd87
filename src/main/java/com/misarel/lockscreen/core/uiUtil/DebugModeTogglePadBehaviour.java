package com.misarel.lockscreen.core.uiUtil;

import android.view.View;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.uiUtil.PatternPressListenerClusterBehaviour;
import com.misarel.mx.java.BoolOps;

/**
 * Turns two views into a hidden pad that toggles debug widgets when pressed in a set sequence.
 */
public final class DebugModeTogglePadBehaviour
{
    private DebugModeTogglePadBehaviour()
    {
    }

    /**
     * Flips the stored debug-widget preference.
     */
    static void toggleDebugWidgets()
    {
        BoolOps.toggle(
                LockScreenAppEnv.get().LockScreenDebugPrefs.AreDebugWidgetsEnabled
        );
    }

    //region Static ctors.
    public static void createFrom(
            final View pad1,
            final View pad2
    )
    {
        // Indices into the trigger views: 0 is pad1, 1 is pad2. The behaviour takes the first press
        // and then the rest, so with the leading 0 below the sequence is pad1, pad1, pad2, pad2,
        // pad1, pad1, pad2, pad2 (eight presses).
        Integer[] pattern = new Integer[]
                {
                        0, // L
                        1, // R
                        1, // R
                        0, // L

                        0, // L
                        1, // R
                        1, // R
                };

        new PatternPressListenerClusterBehaviour(
                new View[]{pad1, pad2}, // triggerViews
                0, // first press (L)
                pattern
        )
                .setOnCorrectPatternEnteredCallback(
                        DebugModeTogglePadBehaviour::toggleDebugWidgets
                );
    }
    //endregion
}
