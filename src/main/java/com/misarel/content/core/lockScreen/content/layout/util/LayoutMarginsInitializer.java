/*
 * Stateless singleton that exposes GenericNativeAdLayoutEntity's static layout-margins setup as an
 * Initializer object.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.interfaces.Initializer;

public final class LayoutMarginsInitializer implements Initializer<ViewOps.LayoutMargins> {

    /**
     * The constructor is private, so this shared instance is the only one and is reused by all
     * callers.
     */
    public static final LayoutMarginsInitializer INSTANCE = new LayoutMarginsInitializer();

    private LayoutMarginsInitializer() {
        super();
    }

    @Override
    public void onInitialize(ViewOps.LayoutMargins initObject) {
        GenericNativeAdLayoutEntity.initLayoutMargins(initObject);
    }
}
