/*
 * Holds one view and its HomeFragment. When the initializer runs, it hands the view to
 * configureTutorial with the session, which must be a TutorialTooltipSequence.InstanceConfig or
 * the cast throws.
 */
package com.misarel.homeui.core.engine.ui.home;

import android.view.View;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.tutorials.TutorialTooltipSequence;

/**
 * A local initializer to show tooltip/tutorial for a given view
 */
public final class TooltipViewInitializer implements Initializer {
    public final HomeFragment fragment;
    public final View view;

    public TooltipViewInitializer(HomeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onInitialize(Object session) {
        fragment.configureTutorial(view, (TutorialTooltipSequence.InstanceConfig) session);
    }
}
