/*
 * Fills a Rect with the global visible rectangle of a stored View. initialize and
 * initializeNewInstance delegate to InitializerDefaults with this object, and onInitialize does
 * the actual write.
 */
package com.misarel.mx.android;

import android.graphics.Rect;
import android.view.View;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.InitializerDefaults;

@SuppressWarnings("all")
public final class VisibleRectInitializer implements Initializer<Rect> {
    /**
     * The view is measured again on each initialization, so the Rect reflects its position at that
     * moment.
     */
    public final View view;

    public VisibleRectInitializer(View view) { this.view = view; }

    @Override
    public <U extends Rect> U initialize(U iv) { return InitializerDefaults.initialize(this, iv); }

    @Override
    public Rect initializeNewInstance(Class<Rect> cls) { return InitializerDefaults.initializeNewInstance(this, cls); }

    @Override
    public final void onInitialize(Rect initializationValue) {
        // The Rect is overwritten even when
        // getGlobalVisibleRect reports the view as not visible.
        view.getGlobalVisibleRect(initializationValue);
    }
}
