/*
 * Extends the base ad contract with a pooled main image bitmap and a deprecated, nullable cached
 * vignette opacity getter and setter pair.
 */
package com.misarel.lockscreen.core.content.models;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;

public interface ISimpleImageAd extends IAdBase
    {
        @Nullable
        @Deprecated Float getCachedVignetteOpacity();

        Bitmap getPooledMainImage();

        @Deprecated
        void setCachedVignetteOpacity(float value);
    }
