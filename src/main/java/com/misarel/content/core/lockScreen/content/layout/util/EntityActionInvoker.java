/*
 * Adapts a GenericNativeAdLayoutEntity to the Action interface, so that invoking it makes the
 * entity acquire its main image bitmap.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.mx.java.elements.primitive.Action;

public final class EntityActionInvoker implements Action {

    public final GenericNativeAdLayoutEntity layoutEntity;

    public EntityActionInvoker(GenericNativeAdLayoutEntity layoutEntity) {
        this.layoutEntity = layoutEntity;
    }

    @Override
    public void invoke() {
        this.layoutEntity.acquireMainImageBitmap();
    }
}
