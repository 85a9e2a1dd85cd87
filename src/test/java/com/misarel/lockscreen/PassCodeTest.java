package com.misarel.lockscreen;

import static com.misarel.lockscreen.LockScreenTestEnv.centerOf;
import static com.misarel.lockscreen.LockScreenTestEnv.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.configs.IUserMailingService;
import com.misarel.lockscreen.core.configs.LockScreenAppConfig;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.lockscreen.core.passCode.HashedPassCode;
import com.misarel.lockscreen.core.passCode.LockType;
import com.misarel.lockscreen.core.passCode.PassCodePrefs;
import com.misarel.lockscreen.core.passCode.PlaintextPassCode;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;

import org.junit.Before;
import org.junit.Test;

import me.zhanghai.android.patternlock.PatternView;

/**
 * The pattern pass code behind its flag (LockScreenAppConfig.isPassCodeFeatureEnabled, which no API of
 * the tree sets: the test sets it on the lock screen environment's configuration) with a stored pattern: the slider unlock leads to the pattern prompt; a wrong pattern keeps the lock screen, the
 * stored one exits it.
 */
public class PassCodeTest extends LockScreenJobTestBase {

    @Before
    public void setUpJob() throws Exception {
        // The live configuration, not a clone, so the flag reaches the lock screen module.
        LockScreenAppConfig appConfig = LockScreenTestEnv.liveAppConfig();
        appConfig.isPassCodeFeatureEnabled = true;
        appConfig.userMailingService = IUserMailingService.DUMMY_IMPLEMENTATION;
        // "1&2&3&6": the top row, then down to the middle of the right column.
        PassCodePrefs.CurrentPw.set(HashedPassCode.createFromPlaintext(new PlaintextPassCode(LockType.PATTERN, "1&2&3&6", 4)));
    }

    @Test
    public void slidingLeadsToThePatternPromptWhichOnlyTheStoredPatternPasses() {
        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        // Centres are in window coordinates, matching the points drag() dispatches.
        float[] slider = centerOf(overlay.findViewById(R.id.sliderIcon));
        float[] lock = centerOf(overlay.findViewById(R.id.lockIcon));
        // A horizontal drag at the slider's height, ending at the lock icon's x.
        drag(slider[0], slider[1], lock[0], slider[1]);
        // Gives the unlock transition time to reach the pattern prompt.
        LockScreenTestEnv.idleFor(1000);

        assertEquals(LockScreenUiStage.PASS_CODE_PROMPT, overlay.getCurrentUiStage());
        PatternView pattern = ViewOps.findViewOfTypeFrom(LockScreenTestEnv.window(), PatternView.class, HierarchySearchMode.CHILDREN_RECURSIVE);
        assertNotNull("the pattern prompt is shown", pattern);
        assertTrue(pattern.isShown());

        // A wrong pattern (1-4-7-8): the prompt stays.
        LockScreenTestEnv.dragThrough(node(pattern, 1), node(pattern, 4), node(pattern, 7), node(pattern, 8));
        LockScreenTestEnv.idleFor(500);
        assertEquals(PatternView.DisplayMode.Wrong, pattern.getDisplayMode());
        assertTrue(LockScreenTestEnv.isLockScreenAlive());
        assertEquals(LockScreenUiStage.PASS_CODE_PROMPT, overlay.getCurrentUiStage());
        LockScreenTestEnv.idleFor(1000); // the wrong pattern clears itself

        // The stored one (1-2-3-6): the lock screen exits.
        LockScreenTestEnv.dragThrough(node(pattern, 1), node(pattern, 2), node(pattern, 3), node(pattern, 6));
        // Robolectric draws no frames, so the exit view animations are finished by hand. The idles
        // before and after let the work they post run.
        LockScreenTestEnv.idleFor(2000);
        LockScreenTestEnv.finishViewAnimations();
        LockScreenTestEnv.idleFor(1000);
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        assertNull(LockScreenTestEnv.window());
    }

    /** The centre of pattern node n (1..9, row by row) in window coordinates. */
    private static float[] node(PatternView view, int n) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Each cell is a third of the padded area. For example, width 300 with padding 15 on each
        // side gives 90 per cell.
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        // With n running 1..9 row by row, n = 6 gives column 2, row 1. With the numbers above, x =
        // at[0] + 15 + 2.5 × 90 = at[0] + 240.
        int column = (n - 1) % 3, row = (n - 1) / 3;
        return new float[] {at[0] + view.getPaddingLeft() + (column + 0.5f) * cellWidth, at[1] + view.getPaddingTop() + (row + 0.5f) * cellHeight};
    }
}
