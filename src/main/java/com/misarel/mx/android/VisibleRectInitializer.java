package com.misarel.mx.android;

import android.graphics.Rect;
import android.view.View;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.InitializerDefaults;

@SuppressWarnings("all")
public final class VisibleRectInitializer implements Initializer {
    public final View view;

    public VisibleRectInitializer(View view) { this.view = view; }

    @Override
    public <TResult> TResult initialize(TResult iv) { return InitializerDefaults.initialize(this, iv); }

    @Override
    public <TResult> TResult initializeNewInstance(Class<TResult> cls) { return InitializerDefaults.initializeNewInstance(this, cls); }

    @Override
    public final <TResult extends Object> void onInitialize(TResult initializationValue) {
        // The value must be a Rect, otherwise the cast throws. The Rect is overwritten even when
        // getGlobalVisibleRect reports the view as not visible.
        view.getGlobalVisibleRect((Rect) initializationValue);
    }
}
