package com.misarel.sdk.androidlib;

import com.misarel.mx.java.interfaces.Initializer;

/**
 * Marks a background setup as a literal color value, which applyTo sets without any resource
 * lookup.
 */
public final class ColorValueInitializer implements Initializer<ViewBackgroundSetup> {

    public ColorValueInitializer(int colorValue) {
        this.colorValue = colorValue;
    }

    @Override
    public final void onInitialize(ViewBackgroundSetup subj) {
        subj.type = ViewBackgroundSetup.Type.COLOR_VALUE;
        subj.colorValue = colorValue;
    }

    public final int colorValue;
}
