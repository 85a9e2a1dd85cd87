/*
 * Maps a lock screen's current UI stage to yes/no decisions about blocking unlock input and hiding
 * widgets; the lower-widget check reuses the general widget check and also hides during any
 * content scroll animation.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.mx.java.exceptions.NotImplementedException;

public final class LockScreenOps {

    private LockScreenOps() {}

    /**
     * Every stage other than IDLE blocks unlock input.
     */
    @Deprecated
    public static boolean shouldBlockUnlockInputForUiStage(LockScreenUiStage currentUiStage) {
        /// Unlock input is only allowed while 'IDLE'.
        switch (currentUiStage) {
            case IDLE: { return false; }

            default: { return true; }

        }
    }

    /**
     * Exit, prompt and termination stages hide widgets, IDLE shows them, and any stage not listed
     * throws NotImplementedException.
     */
    public static boolean shouldHideWidgetsForCurrentState(ILockScreen inst) {
        final LockScreenUiStage stateForEval = inst.getCurrentUiStage();
        switch(stateForEval) {
            case UNLOCK_INPUT_PAST_THRESHOLD:
            case PASS_CODE_PROMPT:
            case TAP_TO_EXIT_PROMPT:
            case PRE_EXIT_ANIM:
            case DURING_EXIT_ANIM:
            case POST_EXIT_TUTORIAL:
            case INSTANCE_TERMINATION:
                return true;
            // During a content scroll, widgets hide only in edge-swipe mode; other modes break out
            // and reach the final false.
            case DURING_CONTENT_SCROLL_ANIM:
                final boolean isEdgeSwipeScrollMode =
                    inst.getConfig().getContentScrollMode() ==
                    LockScreenConfiguration.ScrollMode.EDGE_SWIPE;

                if (isEdgeSwipeScrollMode) { return true; }

                break;

            case IDLE:
                return false;

            default:
                throw new NotImplementedException(inst.getCurrentUiStage());
        }
        return false;
    }
    public static boolean shouldHideLowerWidgetsForCurrentState(ILockScreen inst) {
        boolean shouldHide = shouldHideWidgetsForCurrentState(inst);
        if (shouldHide) { return true; }

        // Lower widgets hide during every content scroll animation, whatever the scroll mode.
        if (inst.getCurrentUiStage() == LockScreenUiStage.DURING_CONTENT_SCROLL_ANIM) {
            return true;
        }

        return false;
    }

}
