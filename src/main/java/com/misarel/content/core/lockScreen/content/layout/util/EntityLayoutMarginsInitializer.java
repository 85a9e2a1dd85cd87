/*
 * Adapts a GenericNativeAdLayoutEntity to the Initializer interface for layout margins by passing
 * each margins object to the entity's main-media top-margin restore step.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.interfaces.Initializer;

public final class EntityLayoutMarginsInitializer implements Initializer<ViewOps.LayoutMargins> {

    public final GenericNativeAdLayoutEntity layoutEntity;

    public EntityLayoutMarginsInitializer(GenericNativeAdLayoutEntity layoutEntity) {
        this.layoutEntity = layoutEntity;
    }

    @Override
    public void onInitialize(ViewOps.LayoutMargins initObject) {
        // The entity, not this wrapper, decides which margin values are written.
        this.layoutEntity.restoreMainMediaTopMargin(initObject);
    }
}
