/*
 * Sets a ViewBackgroundSetup to the drawable-resource kind and stores the id, which applyTo hands
 * to setBackgroundResource.
 */
package com.misarel.sdk.androidlib;

import com.misarel.mx.java.interfaces.Initializer;

public final class DrawableResInitializer implements Initializer<ViewBackgroundSetup> {

    public DrawableResInitializer(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    @Override
    public final void onInitialize(ViewBackgroundSetup subj) {
        subj.type = ViewBackgroundSetup.Type.DRAWABLE_RES_ID;
        subj.drawableResId = drawableResId;
    }

    public final int drawableResId;
}
