package com.misarel.content.core.schedules.adStreams;

import android.graphics.Bitmap;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.content.models.ISimpleImageAd;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.java.exceptions.ImplementationErrorException;

/**
 * Lazily holds one pooled main image; it is acquired on imminent use and released on disposal or
 * on an unload hint.
 */
public abstract class SimpleImageAd extends Ad implements ISimpleImageAd {

    @Nullable
    private IPooledBitmapRef pooledMainImage;
    @Nullable
    private Float cachedVignetteOpacity;

    /**
     * Safe to call repeatedly: a second call finds the reference null and does nothing.
     */
    private void onDisassociateMainImageBitmap() {
        if (pooledMainImage == null) {
            return;
        }

        pooledMainImage.release();
        pooledMainImage = null;
    }

    private Bitmap resolveMainImageBitmap(IBitmapPool availableBitmapPool) {
        assertNotDisposed();

        // Acquires at most once; later calls reuse the held reference until it is released.
        if (pooledMainImage == null) {
            pooledMainImage = performPooledMainImageBitmapAcquisition(availableBitmapPool);
        }

        return pooledMainImage.getInstance();
    }

    /**
     * Reads a bitmap and acquires it from a pool of bitmap instances, returning the pooled reference
     * that gets stored in {@link #pooledMainImage}.
     */
    protected abstract IPooledBitmapRef performPooledMainImageBitmapAcquisition(IBitmapPool availableBitmapPool);

    @Override
    public /*virtual*/ boolean isInteractionAvailable() {
        return false;
    }

    @Nullable
    @Override
    public /*virtual*/ String getIncludedInteractionPromptText() {
        return null;
    }

    @Override
    @Nullable
    public Float getCachedVignetteOpacity() {
        return cachedVignetteOpacity;
    }

    /**
     * Throws rather than returning null, so callers must only read this after onUsageImminent has
     * resolved the image.
     */
    @Override
    public Bitmap getPooledMainImage() {
        if (pooledMainImage == null) {
            throw new ImplementationErrorException("pooledMainImage == null");
        }

        return pooledMainImage.getInstance();
    }

    @CallSuper
    @Override
    protected /*override*/ void onDisposal() {
        super.onDisposal();
        // Runs after the base disposal so the pooled bitmap goes back to the pool last.
        onDisassociateMainImageBitmap();
    }

    @CallSuper
    @Override
    public /*override*/ void onTempResourcesUnloadHint() {
        super.onTempResourcesUnloadHint();
        // Drops the bitmap on an unload hint; the next onUsageImminent acquires it again.
        onDisassociateMainImageBitmap();
    }

    @CallSuper
    @Override
    public /*override*/ void onUsageImminent(IBitmapPool availableBitmapPool) {
        super.onUsageImminent(availableBitmapPool);
        resolveMainImageBitmap(availableBitmapPool);
    }

    @Override
    public void setCachedVignetteOpacity(float value) {
        cachedVignetteOpacity = value;
    }

}
