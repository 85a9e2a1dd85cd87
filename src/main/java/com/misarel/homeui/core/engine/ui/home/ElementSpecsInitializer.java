package com.misarel.homeui.core.engine.ui.home;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.tutorials.TutorialTooltipSequence;

/**
 * A local initializer that passes the element specs to the home fragment's tooltip setup
 */
public final class ElementSpecsInitializer implements Initializer {
    public final HomeFragment fragment;

    public ElementSpecsInitializer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitialize(Object session) {
        // The session has to be an ElementSpecs object, or this cast throws ClassCastException.
        fragment.configureRecyclerTooltip((TutorialTooltipSequence.ElementSpecs) session);
    }
}
