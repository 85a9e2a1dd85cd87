package com.misarel.lockscreen.api;

/**
 * Used to configure the first-unlock lockscreen tutorial.
 */
public final class FirstUnlockTutorialConfig extends TutorialConfig<FirstUnlockTutorialConfig> {
}
