package com.misarel.lockscreen;

import static org.junit.Assert.assertEquals;

import com.misarel.lockscreen.core.instance.LockScreenUiStage;

import org.junit.Test;

import java.util.EnumSet;

/**
 * The UI stages of a lock screen instance, in flow order, and where each one stands: unlock input is
 * behind every stage from the pass-code prompt on, the pass-code authorization behind the tap-to-exit
 * prompt and what follows, the exit commit behind the exit animation and what follows.
 */
public class LockScreenUiStageTest {

    @Test
    public void stagesInFlowOrderAndTheirMilestones() {
        // Declaration order is asserted as text. The EnumSet.range checks below depend on that
        // order, so adding or moving a stage means updating both.
        assertEquals("[IDLE, DURING_CONTENT_SCROLL_ANIM, UNLOCK_INPUT_PAST_THRESHOLD, PASS_CODE_PROMPT, TAP_TO_EXIT_PROMPT, "
            + "PRE_EXIT_ANIM, DURING_EXIT_ANIM, POST_EXIT_TUTORIAL, INSTANCE_TERMINATION]", java.util.Arrays.toString(LockScreenUiStage.values()));

        EnumSet<LockScreenUiStage> afterUnlockInput = EnumSet.noneOf(LockScreenUiStage.class);
        EnumSet<LockScreenUiStage> afterPassCode = EnumSet.noneOf(LockScreenUiStage.class);
        EnumSet<LockScreenUiStage> afterExitCommit = EnumSet.noneOf(LockScreenUiStage.class);
        // Each flag is collected separately, so a stage counts wherever its own method says it
        // does, whatever its position.
        for (LockScreenUiStage stage : LockScreenUiStage.values()) {
            if (stage.isAfterUnlockInput()) afterUnlockInput.add(stage);
            if (stage.isAfterPassCodeAuthorization()) afterPassCode.add(stage);
            if (stage.isAfterExitCommit()) afterExitCommit.add(stage);
        }
        // EnumSet.range includes both of its ends.
        assertEquals(EnumSet.range(LockScreenUiStage.PASS_CODE_PROMPT, LockScreenUiStage.INSTANCE_TERMINATION), afterUnlockInput);
        assertEquals(EnumSet.range(LockScreenUiStage.TAP_TO_EXIT_PROMPT, LockScreenUiStage.INSTANCE_TERMINATION), afterPassCode);
        assertEquals(EnumSet.range(LockScreenUiStage.PRE_EXIT_ANIM, LockScreenUiStage.INSTANCE_TERMINATION), afterExitCommit);
    }
}
