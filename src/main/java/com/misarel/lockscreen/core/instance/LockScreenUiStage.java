/*
 * Ordered stages of a lock-screen instance's UI, running from idle through unlock input, the
 * pass-code and tap-to-exit prompts and the exit animation to termination, with predicates that
 * tell how far a stage has progressed.
 */
package com.misarel.lockscreen.core.instance;

public enum LockScreenUiStage {

    IDLE,
    DURING_CONTENT_SCROLL_ANIM,

    UNLOCK_INPUT_PAST_THRESHOLD,
    PASS_CODE_PROMPT,
    TAP_TO_EXIT_PROMPT,

    PRE_EXIT_ANIM,
    DURING_EXIT_ANIM,

    POST_EXIT_TUTORIAL,

    INSTANCE_TERMINATION;


    /**
     * Each predicate is true for a tail of the declared order: from PRE_EXIT_ANIM here, from
     * TAP_TO_EXIT_PROMPT and from PASS_CODE_PROMPT below. The cases are listed one by one, so
     * every new constant must be added to each switch.
     */
    public boolean isAfterExitCommit() {
        switch (this) {
            case PRE_EXIT_ANIM:
            case DURING_EXIT_ANIM:
            case POST_EXIT_TUTORIAL:
            case INSTANCE_TERMINATION:
                return true;

            default: return false;
        }
    }


    public boolean isAfterPassCodeAuthorization() {
        switch (this) {
            case TAP_TO_EXIT_PROMPT:
            case PRE_EXIT_ANIM:
            case DURING_EXIT_ANIM:
            case POST_EXIT_TUTORIAL:
            case INSTANCE_TERMINATION:
                return true;

            default: return false;
        }
    }


    public boolean isAfterUnlockInput() {
        switch (this) {
            case PASS_CODE_PROMPT:
            case TAP_TO_EXIT_PROMPT:
            case PRE_EXIT_ANIM:
            case DURING_EXIT_ANIM:
            case POST_EXIT_TUTORIAL:
            case INSTANCE_TERMINATION:
                return true;

            default: return false;
        }
    }

}
