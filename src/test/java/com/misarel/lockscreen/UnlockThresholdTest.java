package com.misarel.lockscreen;

import static com.misarel.lockscreen.LockScreenTestEnv.centerOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.misarel.lockscreen.api.UnlockInputConfig;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.mx.android.ContextOps;

import org.junit.Test;

/**
 * The slider's unlock threshold: the slider rests at the screen's centre and unlocks once dragged to
 * within slideUnlockThresholdWidth (48 dp) of its track's end (half the screen width, less half the
 * lock icon and the track padding). Crossing it moves the UI stage to UNLOCK_INPUT_PAST_THRESHOLD and
 * dragging back returns it to IDLE; only a release past it exits.
 */
public class UnlockThresholdTest extends LockScreenJobTestBase {

    /**
     * Touches go to the overlay's root window view so they pass through the same dispatch path as
     * real input.
     */
    private View window;
    private long downTime;

    @Test
    public void thresholdCrossingAndRelease() {
        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        window = LockScreenTestEnv.window();
        UnlockInputConfig.Slider slider = (UnlockInputConfig.Slider) overlay.getConfig().getUnlockInputConfig();
        // The slider rests at half the portrait width, e.g. 540 px on a 1080 px wide display.
        float restX = ContextOps.getPortraitModeDisplayResolution(LockScreenTestEnv.app()).x * 0.5f;
        // Worked example: rest 540 px, track 500 px, 48 dp at density 2 = 96 px, so thresholdX =
        // 540 + 500 - 96 = 944 px.
        float thresholdX = restX + slider.computeSliderTrackLength(LockScreenTestEnv.app())
            - slider.slideUnlockThresholdWidth.toPx(LockScreenTestEnv.app());
        float[] start = centerOf(overlay.findViewById(R.id.sliderIcon));
        float y = start[1];

        // Short of the threshold and released there: nothing happens.
        press(start[0], y);
        // 4 px either side keeps each end point unambiguously short of or past the threshold.
        moveTo(start[0], thresholdX - 4, y);
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());
        release(thresholdX - 4, y);
        LockScreenTestEnv.idleFor(1000);
        assertTrue(LockScreenTestEnv.isLockScreenAlive());
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());

        // Past it and back again in one drag: the stage follows; the release short of it keeps the lock screen.
        press(start[0], y);
        moveTo(start[0], thresholdX + 4, y);
        assertEquals(LockScreenUiStage.UNLOCK_INPUT_PAST_THRESHOLD, overlay.getCurrentUiStage());
        // Moving back below the threshold within the same drag must return the stage to IDLE.
        moveTo(thresholdX + 4, thresholdX - 20, y);
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());
        release(thresholdX - 20, y);
        LockScreenTestEnv.idleFor(1000);
        assertTrue(LockScreenTestEnv.isLockScreenAlive());
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());

        // Released just past it: the lock screen exits.
        press(start[0], y);
        moveTo(start[0], thresholdX + 4, y);
        release(thresholdX + 4, y);
        LockScreenTestEnv.idleFor(2000);
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
    }

    private void press(float x, float y) {
        // Every event of one gesture shares this down time; MotionEvent ties a gesture's events
        // together by it.
        downTime = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private void moveTo(float fromX, float toX, float y) {
        // Ten steps about one 16 ms frame apart, so the slider follows intermediate positions; at
        // i = 10 the x is exactly toX.
        for (int i = 1; i <= 10; i++) {
            LockScreenTestEnv.idleFor(16);
            window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        // One more frame so the last move is handled before the caller checks the stage.
        LockScreenTestEnv.idleFor(16);
    }

    private void release(float x, float y) {
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Idles so work posted by the release, such as the exit, gets to run.
        LockScreenTestEnv.idle();
    }
}
