/*
 * Moves two views in each overlay's root panel with the parallax offset, the deeper one more. When
 * an overlay is created, an instance is built on the overlay's scope. It looks up both views once
 * and subscribes to the overlay's parallax-offset event. Each event then sets each layer's
 * translation to its depth times the offset.
 */
package com.misarel.lockscreen.core.widgetPaneAnimation;

import android.view.View;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.ParallaxOffsetArgs;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;

@Deprecated
final class E3ShowFloorParallaxTestImageController extends ScopeObject {

    private static @InvokeOnInit.Early void onInit() {
        LockScreenOverlay.Created.addCallback(lockScreen -> new E3ShowFloorParallaxTestImageController(lockScreen));
    }

    private final Layer[] layers;

    private void onOffsetChanged(ParallaxOffsetArgs value) {
        for(Layer layer : this.layers) layer.applyOffset(value);
    }

    private E3ShowFloorParallaxTestImageController(LockScreenOverlay lockScreen) {
        super(lockScreen);

        // depth0 has depth 0, so it never moves. depth1 moves 300 times the offset: with X = 0.1,
        // its translationX becomes 30 pixels.
        this.layers = new Layer[] {
            new Layer(ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.depth0), 0.0f),
            new Layer(ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.depth1), 300.0f)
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

        public void applyOffset(ParallaxOffsetArgs value) {
            // A null component leaves that axis's translation as it was, so an event can update X
            // alone, Y alone, or both.
            if (value.X != null) this.view.setTranslationX(this.depth * value.X);
            if (value.Y != null) this.view.setTranslationY(this.depth * value.Y);
        }
    }

}
