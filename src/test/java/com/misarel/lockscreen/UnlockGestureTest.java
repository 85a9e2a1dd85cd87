package com.misarel.lockscreen;

import static com.misarel.lockscreen.LockScreenTestEnv.centerOf;
import static com.misarel.lockscreen.LockScreenTestEnv.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.lockscreen.core.instance.LockScreenGestureInterpreterComponent;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.testsupport.MeoAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Unlocking by dragging the slider icon to the lock icon (MeoSdkClient's unlock input), and the exit
 * it triggers; a drag released short of the unlock threshold leaves the lock screen as it was. The
 * gesture pane completes a gesture on release only if its end is valid.
 */
@RunWith(MeoAppTestRunner.class)
public class UnlockGestureTest extends LockScreenJobTestBase {

    @Test
    public void slidingToTheLockIconUnlocksAndExits() {
        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        float[] slider = centerOf(overlay.findViewById(R.id.sliderIcon));
        float[] lock = centerOf(overlay.findViewById(R.id.lockIcon));

        // Half the way to the lock icon: short of the unlock threshold.
        drag(slider[0], slider[1], (slider[0] + lock[0]) / 2, slider[1]);
        LockScreenTestEnv.idleFor(1000);
        assertTrue(LockScreenTestEnv.isLockScreenAlive());
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());

        drag(slider[0], slider[1], lock[0], slider[1]);
        LockScreenTestEnv.idleFor(2000);

        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        assertNull(LockScreenTestEnv.window());
    }

    @Test
    public void aReleaseThatIsNoValidGestureEndDisqualifiesTheGesture() {
        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        EndlessGesture gesture = new EndlessGesture(overlay);

        drag(40, 100, 40, 150);

        assertEquals(0, gesture.completions);
        assertEquals(1, gesture.disqualifications);
    }

    /** A gesture whose every start and move is valid, but no end: it can never be completed. */
    private static final class EndlessGesture extends LockScreenGestureInterpreterComponent {
        int completions, disqualifications;

        EndlessGesture(ILockScreen lockScreen) {
            super(lockScreen);
        }

        @Override protected boolean isValidGestureTouchInputStart(View view, TouchInfo info) { return true; }
        @Override protected boolean isValidGestureTouchInputProgress(View view, TouchDragInfo info) { return true; }
        @Override protected boolean isValidGestureTouchInputEnd(View view, TouchDragInfo info) { return false; }
        @Override public int getGesturePriorityLevel() { return 9; }
        @Override public String getGestureLabel() { return "ENDLESS"; }
        @Override public boolean disqualifiesRemainingGesturesIfHasHighestPriority() { return true; }
        @Override public void onGestureCompleted(View view, TouchDragInfo info) { completions++; }
        @Override public void onGestureDisqualified(View view) { disqualifications++; }
    }
}
