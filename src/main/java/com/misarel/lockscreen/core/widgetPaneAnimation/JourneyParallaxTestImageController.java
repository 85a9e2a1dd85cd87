/*
 * Shows a four-layer test image in a placeholder inside each new overlay and moves its layers by
 * the parallax offset, but only when the multilayer prototype preference is on. The static
 * creation handler inflates the layout, attaches it, and makes the placeholder visible. The
 * constructor then finds the layers in the inflated view and subscribes to the parallax-offset
 * event. Each layer is translated by its depth minus a fixed pivot depth, so layers on opposite
 * sides of the pivot move in opposite directions.
 */
package com.misarel.lockscreen.core.widgetPaneAnimation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenPrefs;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.ParallaxOffsetArgs;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;

@Deprecated
final class JourneyParallaxTestImageController extends ScopeObject {

    /**
     * A layer at this depth stays still; smaller depths move against the offset and larger depths
     * move with it.
     */
    private static final float VIEW_PIVOT_DEPTH = 400.0f;

    private static @InvokeOnInit.Early void onInit() {
        LockScreenOverlay.Created.addCallback(JourneyParallaxTestImageController::onCreated);
    }

    private static void onCreated(LockScreenOverlay lockScreen) {
        // With the preference off, nothing is inflated and no instance is created, so the
        // placeholder keeps whatever visibility it already had.
        if (!LockScreenPrefs.IsMultilayerPrototypeImageEnabled.get()) return;
        ViewGroup layout = LockScreenAppEnvOps.inflateLayout(R.layout.lock_screen_journey_parallax_test_image);
        var destination = ViewOps.< FrameLayout >findViewFrom(lockScreen.getRootPanel(), R.id.multilayerPrototypeImageDest);
        destination.setVisibility(View.VISIBLE);
        destination.addView(layout, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // The result is not kept here; afterwards it is referenced through the
        // this::onOffsetChanged callback that the constructor registers.
        new JourneyParallaxTestImageController(lockScreen, layout);
    }

    private final Layer[] layers;

    private void onOffsetChanged(ParallaxOffsetArgs value) {
        // The effective factors are 200→-200, 400→0, 800→400 and 1000→600. With X = 0.05, depth3
        // shifts by 30 pixels and depth0 by -10.
        for(Layer layer : this.layers) layer.applyOffset(value, -VIEW_PIVOT_DEPTH);
    }

    private JourneyParallaxTestImageController(LockScreenOverlay lockScreen, View associatedView) {
        super(lockScreen);

        // The views are looked up in the inflated test layout, not in the overlay's root panel.
        this.layers = new Layer[] {
            new Layer(ViewOps.findViewFrom(associatedView, R.id.depth0), 200.0f),
            new Layer(ViewOps.findViewFrom(associatedView, R.id.depth1), 400.0f),
            new Layer(ViewOps.findViewFrom(associatedView, R.id.depth2), 800.0f),
            new Layer(ViewOps.findViewFrom(associatedView, R.id.depth3), 1000.0f)
        };

        lockScreen.ParallaxOffsetChanged.addCallback(this::onOffsetChanged);
    }

    private static final class Layer {

        private final View view;
        private final float depth;

        public Layer(View view, float depth) {
            this.view = view;
            this.depth = depth;
        }

        public void applyOffset(ParallaxOffsetArgs value, float depthOffset) {
            if (value.X != null) this.view.setTranslationX((this.depth + depthOffset) * value.X);
            if (value.Y != null) this.view.setTranslationY((this.depth + depthOffset) * value.Y);
        }
    }

}
