/*
 * Singleton initializer that puts the second unlock tutorial page's layout resource onto the page
 * spec it receives.
 */
package com.misarel.sdk.meoapp.integration;

import com.misarel.lockscreen.api.TutorialConfig;
import com.misarel.mx.java.interfaces.Initializer;

public final class FirstUnlockPage2Initializer implements Initializer {
    public static final FirstUnlockPage2Initializer INSTANCE = new FirstUnlockPage2Initializer();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private FirstUnlockPage2Initializer() {}

    /**
     * The target must be a TutorialConfig.CustomPageSpecs, or the cast throws ClassCastException.
     */
    @Override
    public final void onInitialize(Object target) {
        ((TutorialConfig.CustomPageSpecs) target)
                .setLayoutResId(R.layout.portugal_sample_lock_screen_unlock_tutorial_page_2);
    }

}
