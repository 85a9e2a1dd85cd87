/*
 * Reads the image at a given index of a native ad as a bitmap, aspect ratio or URL, returning null
 * when the image list, index, image or needed part is missing. The aspect ratio builds on the
 * bitmap lookup, so the bitmapless substitute also feeds it.
 */
package com.misarel.content.core.schedules.adStreams.programmatic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.misarel.content.core.schedules.adStreams.AdStreamConfigs;
import com.misarel.lockscreen.core.LockScreenAppEnv;

public final class UnifiedNativeAdOps {
    private UnifiedNativeAdOps() {}
    
    
    @Nullable
    public static Float tryGetImageAspectRatio(UnifiedNativeAd subject, int iImage) {
        var bitmap = tryGetImageBitmap(subject, iImage);
        
        if (bitmap != null) {
            // Width over height as float: a 1200x600 bitmap gives 2.0, and a zero height gives
            // infinity rather than an exception.
            return (float) bitmap.getWidth() / bitmap.getHeight();
        }
        
        return null;
    }
    
    @Nullable
    public static Bitmap tryGetImageBitmap(UnifiedNativeAd subject, int iImage) {
        if (subject.getImages() == null) { return null; }
        // iImage is expected to be non-negative and only the upper bound is checked: with 2
        // images, index 2 gives 1 < 2 and null.
        if (subject.getImages().size() - 1 < iImage) { return null; }
        
        NativeAd.Image image = subject.getImages().get(iImage);
        if (image == null) { return null; }
        
        // In bitmapless mode any existing image yields the shared substitute before the drawable
        // is examined, so even non-bitmap drawables return it.
        if (AdStreamConfigs.shouldEnforceBitmaplessMode()) {
            return LockScreenAppEnv.get().LockScreenDebugPrefs.BitmaplessMode.SharedBitmapSubstitute.get();
        }
        
        Drawable drawable = image.getDrawable();
        if (drawable == null) { return null; }
        // Only bitmap-backed drawables are supported; any other drawable type gives null.
        if (!BitmapDrawable.class.isInstance(drawable)) { return null; }
        
        return BitmapDrawable.class.cast(drawable).getBitmap();
    }
    
    
    @Nullable
    public static String tryGetImageURL(UnifiedNativeAd subject, int iImage) {
        if (subject.getImages() == null) { return null; }
        // Same bounds rule as tryGetImageBitmap; this path never touches the drawable, so
        // bitmapless mode does not affect it.
        if (subject.getImages().size() - 1 < iImage) { return null; }
        
        NativeAd.Image image = subject.getImages().get(iImage);
        if (image == null) { return null; }
        
        Uri uri = image.getUri();
        if (uri == null) { return null; }
        
        return uri.toString();
    }
}
