package com.misarel.mx.android;

import android.graphics.Bitmap;

import com.misarel.mx.java.instanceUtil.PooledObjectRequestOptions;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.InitializerDefaults;

/**
 * This holds the bitmap request parameters that onInitialize applies to pooled request options.
 */
public final class BitmapInitializer implements Initializer {
    public final Bitmap.Config config;

    public final int width;
    public final int height;

    /**
     * This value is passed along unchanged with width, height and config to BitmapOps.access$4900.
     */
    public final int sampleSize;

    public BitmapInitializer(int width, int height, int sampleSize, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.sampleSize = sampleSize;
        this.config = config;
    }

    @Override
    public <TResult> TResult initialize(TResult iv) { return InitializerDefaults.initialize(this, iv); }

    @Override
    public <TResult> TResult initializeNewInstance(Class<TResult> cls) { return InitializerDefaults.initializeNewInstance(this, cls); }

    @Override
    public final <TResult extends Object> void onInitialize(TResult initializationValue) {
        // The value must be a PooledObjectRequestOptions, otherwise the cast throws
        // ClassCastException.
        BitmapOps.access$4900(width, height, sampleSize, config, (PooledObjectRequestOptions) initializationValue);
    }
}
