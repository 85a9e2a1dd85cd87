/*
 * Carries a frame layout and a highlight flag. When the initializer runs, it passes both to
 * HomeFragment.configureFrameLayout along with the session, cast to
 * TutorialTooltipSequence.ElementSpecs.
 */
package com.misarel.homeui.core.engine.ui.home;

import android.widget.FrameLayout;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.tutorials.TutorialTooltipSequence;

/**
 * A local initializer to show tooltip/tutorial for a given frame layout
 */
public final class FrameElementInitializer implements Initializer {
    public final FrameLayout container;
    public final boolean highlight;

    public FrameElementInitializer(FrameLayout container, boolean highlight) {
        this.container = container;
        this.highlight = highlight;
    }

    @Override
    public void onInitialize(Object session) {
        // A session of any other type makes this cast throw ClassCastException.
        HomeFragment.configureFrameLayout(container, highlight, (TutorialTooltipSequence.ElementSpecs) session);
    }
}
