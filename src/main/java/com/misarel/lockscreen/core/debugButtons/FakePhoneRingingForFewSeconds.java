/*
 * Registers two always-present debug buttons that make the call state report ringing for a while.
 * Each click creates its own ownership scope, adds a scoped true constant to the forced-ringing
 * override, and posts the scope's destruction to the UI handler, which ends that scoped override.
 * The second button first waits five seconds on the UI handler and then does the same for ten
 * seconds.
 */
package com.misarel.lockscreen.core.debugButtons;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.instance.LockScreenDebugButtonBar;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.time.TimeSpan;

final class FakePhoneRingingForFewSeconds {

    @InvokeOnInit.Late
    private static void onInit() {
        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Fake phone-ringing for 5 seconds",
                lsOverlay -> {
                    // A fresh scope per click, so overlapping clicks each hold their own override
                    // and expire independently.
                    final var scope = new OwnableScopeObject("callStateOverrideScope");
                    LockScreenAppEnv.get().CallState.debugUtil_ForceToRinging.addScopedTrueConst(scope);
                    LockScreenAppEnv.get().UiHandler.postDelayed(
                            TimeSpan.newSeconds(5.0),
                            scope::destroySafe
                    );
                }
        );

        // Clicked at t=0, this button adds the override at t=5 s and destroys its scope at t=15 s.
        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Fake phone-ringing for 10 seconds, after 5 seconds",
                lsOverlay -> LockScreenAppEnv.get().UiHandler.postDelayed(
                        TimeSpan.newSeconds(5.0),
                        () -> {
                            final var scope = new OwnableScopeObject("callStateOverrideScope");
                            LockScreenAppEnv.get().CallState.debugUtil_ForceToRinging.addScopedTrueConst(scope);
                            // The ten-second countdown starts only once the delayed override has
                            // been added, not at the click.
                            LockScreenAppEnv.get().UiHandler.postDelayed(
                                    TimeSpan.newSeconds(10.0),
                                    scope::destroySafe
                            );
                        }
                )
        );
    }
}
