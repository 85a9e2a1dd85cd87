/*
 * Fills a post-unlock tutorial configuration with a single custom page. That page is paired with
 * the singleton initializer that sets its layout.
 */
package com.misarel.sdk.meoapp.integration;

import com.misarel.lockscreen.api.PostUnlockTutorialConfig;
import com.misarel.lockscreen.api.TutorialConfig;
import com.misarel.mx.java.interfaces.Initializer;

public final class PostUnlockTutorialInitializer implements Initializer {
    public static final PostUnlockTutorialInitializer INSTANCE =
            new PostUnlockTutorialInitializer();

    private PostUnlockTutorialInitializer() {}

    @Override
    public final void onInitialize(Object target) {
        // The target must be a PostUnlockTutorialConfig, or the cast throws ClassCastException.
        PostUnlockTutorialConfig postUnlockTutorialCfg =
                (PostUnlockTutorialConfig) target;

        // Only one page is added, so this tutorial has a single custom page.
        postUnlockTutorialCfg.addPage(
            TutorialConfig.CustomPageSpecs.class,
            PostUnlockPageInitializer.INSTANCE
        );
    }
}
