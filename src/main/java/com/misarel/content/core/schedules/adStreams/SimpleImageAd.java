package com.misarel.content.core.schedules.adStreams;

import android.graphics.Bitmap;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.content.models.ISimpleImageAd;
import com.misarel.lockscreen.core.content.util.DummyImageAd;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.java.exceptions.NotImplementedException;

/**
 * An ad record shown as one image. Its pooled main image is held as the lock screen's image ads hold
 * theirs (a {@link DummyImageAd}): acquired on imminent use, released on an unload hint and on disposal.
 */
public abstract class SimpleImageAd extends Ad implements ISimpleImageAd {

    /**
     * Owns the pooled main image and the interaction state; every image and interaction call below
     * delegates to it.
     */
    private final DummyImageAd mainImageHolder;

    /**
     * The main image comes from {@link #performPooledMainImageBitmapAcquisition}.
     */
    protected SimpleImageAd() {
        // The holder calls back into this ad to acquire its image, so subclasses override
        // performPooledMainImageBitmapAcquisition here rather than on a holder of their own.
        mainImageHolder = new DummyImageAd() {
            @Override
            protected IPooledBitmapRef performPooledMainImageBitmapAcquisition(IBitmapPool availableBitmapPool) {
                return SimpleImageAd.this.performPooledMainImageBitmapAcquisition(availableBitmapPool);
            }

            @Override
            public boolean requiresViewTapToInteract() {
                // An ad built with this constructor is interacted with without a tap on its view.
                return false;
            }
        };
    }

    /**
     * The main image and the interaction are those of a lock-screen image ad.
     */
    protected SimpleImageAd(DummyImageAd mainImageHolder) {
        this.mainImageHolder = mainImageHolder;
    }

    /**
     * Reads a bitmap and acquires it from a pool of bitmap instances, returning the pooled reference
     * the ad holds until it is released.
     */
    protected IPooledBitmapRef performPooledMainImageBitmapAcquisition(IBitmapPool availableBitmapPool) {
        // Subclasses that use the no-argument constructor override this, because the holder calls
        // it on imminent use and the base throws NotImplementedException.
        throw new NotImplementedException();
    }

    @Override
    public boolean isInteractionAvailable() {
        return mainImageHolder.isInteractionAvailable();
    }

    @Nullable
    @Override
    public String getIncludedInteractionPromptText() {
        return mainImageHolder.getIncludedInteractionPromptText();
    }

    @Override
    public boolean requiresViewTapToInteract() {
        return mainImageHolder.requiresViewTapToInteract();
    }

    @Override
    @Nullable
    public Float getCachedVignetteOpacity() {
        return mainImageHolder.getCachedVignetteOpacity();
    }

    @Override
    public void setCachedVignetteOpacity(float value) {
        mainImageHolder.setCachedVignetteOpacity(value);
    }

    @Override
    public Bitmap getPooledMainImage() {
        return mainImageHolder.getPooledMainImage();
    }

    @CallSuper
    @Override
    protected void onDisposal() {
        super.onDisposal();
        // Disposing the holder releases the pooled image, and the holder is tagged with this ad's
        // disposal reason.
        mainImageHolder.dispose(debugUtil_getDisposalReason());
    }

    @CallSuper
    @Override
    public void onTempResourcesUnloadHint() {
        super.onTempResourcesUnloadHint();
        mainImageHolder.onTempResourcesUnloadHint();
    }

    @CallSuper
    @Override
    public void onUsageImminent(IBitmapPool availableBitmapPool) {
        super.onUsageImminent(availableBitmapPool);
        // Checked before the holder acquires anything, so a disposed ad never takes a pooled
        // bitmap that nothing would release.
        assertNotDisposed();
        mainImageHolder.onUsageImminent(availableBitmapPool);
    }
}
