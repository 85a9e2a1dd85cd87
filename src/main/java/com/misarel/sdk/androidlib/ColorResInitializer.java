/*
 * Sets a ViewBackgroundSetup to the color-resource kind and stores the resource id, which applyTo
 * later resolves against the view's own context.
 */
package com.misarel.sdk.androidlib;

import com.misarel.mx.java.interfaces.Initializer;

public final class ColorResInitializer implements Initializer<ViewBackgroundSetup> {

    public ColorResInitializer(int colorResId) {
        this.colorResId = colorResId;
    }

    @Override
    public final void onInitialize(ViewBackgroundSetup subj) {
        subj.type = ViewBackgroundSetup.Type.COLOR_RES_ID;
        subj.colorResId = colorResId;
    }

    public final int colorResId;
}
