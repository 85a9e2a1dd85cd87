package com.misarel.lockscreen;

import static com.misarel.lockscreen.LockScreenTestEnv.centerOf;
import static com.misarel.lockscreen.LockScreenTestEnv.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;

import org.junit.Test;

/**
 * Unlocking by dragging the slider icon to the lock icon (MeoSdkClient's unlock input), and the exit
 * it triggers; a drag released short of the unlock threshold leaves the lock screen as it was.
 */
public class UnlockGestureTest extends LockScreenJobTestBase {

    @Test
    public void slidingToTheLockIconUnlocksAndExits() {
        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        float[] slider = centerOf(overlay.findViewById(R.id.sliderIcon));
        float[] lock = centerOf(overlay.findViewById(R.id.lockIcon));

        // Half the way to the lock icon: short of the unlock threshold.
        drag(slider[0], slider[1], (slider[0] + lock[0]) / 2, slider[1]);
        // The wait gives a short release time to cause an exit; none may happen, and the stage
        // must be back at IDLE.
        LockScreenTestEnv.idleFor(1000);
        assertTrue(LockScreenTestEnv.isLockScreenAlive());
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());

        // This drag ends at the lock icon's x, which is beyond the unlock threshold.
        drag(slider[0], slider[1], lock[0], slider[1]);
        // 2000 ms lets the exit finish; a null window means the overlay itself is gone, not just
        // the lock screen state.
        LockScreenTestEnv.idleFor(2000);

        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        assertNull(LockScreenTestEnv.window());
    }
}
