/*
 * Fills a first-unlock tutorial configuration with two custom pages, page 1 and then page 2. Each
 * page is paired with the singleton initializer that sets its layout.
 */
package com.misarel.sdk.meoapp.integration;

import com.misarel.lockscreen.api.FirstUnlockTutorialConfig;
import com.misarel.lockscreen.api.TutorialConfig;
import com.misarel.mx.java.interfaces.Initializer;

public final class FirstUnlockTutorialInitializer implements Initializer {
    public static final FirstUnlockTutorialInitializer INSTANCE =
            new FirstUnlockTutorialInitializer();

    private FirstUnlockTutorialInitializer() {}

    @Override
    public final void onInitialize(Object target) {
        // The target must be a FirstUnlockTutorialConfig, or the cast throws ClassCastException.
        FirstUnlockTutorialConfig firstUnlockTutorialCfg =
                (FirstUnlockTutorialConfig) target;

        // Both pages use the same spec type and differ only in their initializer.
        firstUnlockTutorialCfg.addPage(
            TutorialConfig.CustomPageSpecs.class,
            FirstUnlockPage1Initializer.INSTANCE
        );

        firstUnlockTutorialCfg.addPage(
            TutorialConfig.CustomPageSpecs.class,
            FirstUnlockPage2Initializer.INSTANCE
        );
    }
}
