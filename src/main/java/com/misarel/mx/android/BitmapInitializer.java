/*
 * Holds the target width, height, byte count and config of a bitmap request, and passes them to
 * BitmapOps.initializePooledRequestOptions when a PooledObjectRequestOptions<Bitmap> value is
 * initialized. initialize and initializeNewInstance both delegate to InitializerDefaults with this
 * object, and onInitialize is the step that writes the stored values into the options.
 */
package com.misarel.mx.android;

import android.graphics.Bitmap;

import com.misarel.mx.java.instanceUtil.PooledObjectRequestOptions;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.InitializerDefaults;

/**
 * Every field is final and set once in the constructor, so one instance applies the same four
 * values each time it initializes an options object.
 */
public final class BitmapInitializer implements Initializer<PooledObjectRequestOptions<Bitmap>> {
    public final Bitmap.Config config;

    public final int width;
    public final int height;

    /**
     * The allocation size in bytes a pooled bitmap needs to be reused for this request.
     */
    public final int byteCount;

    public BitmapInitializer(int width, int height, int byteCount, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.byteCount = byteCount;
        this.config = config;
    }

    @Override
    public <U extends PooledObjectRequestOptions<Bitmap>> U initialize(U iv) { return InitializerDefaults.initialize(this, iv); }

    @Override
    public PooledObjectRequestOptions<Bitmap> initializeNewInstance(Class<PooledObjectRequestOptions<Bitmap>> cls) { return InitializerDefaults.initializeNewInstance(this, cls); }

    @Override
    public final void onInitialize(PooledObjectRequestOptions<Bitmap> initializationValue) {
        // Arguments go over in a fixed order: width, height, byteCount, config, then the options
        // object being filled.
        BitmapOps.initializePooledRequestOptions(width, height, byteCount, config, initializationValue);
    }
}
