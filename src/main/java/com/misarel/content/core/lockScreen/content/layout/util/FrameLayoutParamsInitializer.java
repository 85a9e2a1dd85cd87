/*
 * Stateless singleton that exposes GenericNativeAdLayoutEntity's static frame-layout-params setup
 * as an Initializer object.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.widget.FrameLayout;

import com.misarel.mx.java.interfaces.Initializer;

public final class FrameLayoutParamsInitializer implements Initializer<FrameLayout.LayoutParams> {

    /**
     * The constructor is private, so this shared instance is the only one and can be reused
     * freely.
     */
    public static final FrameLayoutParamsInitializer INSTANCE = new FrameLayoutParamsInitializer();

    private FrameLayoutParamsInitializer() {
        super();
    }

    @Override
    public void onInitialize(FrameLayout.LayoutParams initObject) {
        GenericNativeAdLayoutEntity.initFrameLayoutParams(initObject);
    }
}
