/*
 * AddapptrNativeAd variant for ads the SDK marks as unified, so they can be shown in an AdMob
 * UnifiedNativeAdView. It connects that view's media and icon views to the base class's attach
 * logic. It supplies an advertiser name and a star rating taken from the AATKit data. Getters for
 * video, price, store, icon drawable and image bitmap return fixed empty values. The volume setter
 * throws.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAd;
import com.taltator.addapptr.ad.NativeAdData;
import com.misarel.content.core.schedules.adStreams.programmatic.IUnifiedNativeAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.mx.java.exceptions.FailsafeException;

public final class AddapptrUnifiedNativeAd
        extends AddapptrNativeAd
        implements IUnifiedNativeAd {

    public AddapptrUnifiedNativeAd(final ProgrammaticAdStream parentStream, final NativeAdData nativeAdData, int adPlacementId) {
        super(parentStream, nativeAdData, adPlacementId);
    }

    //region [ |--> AddapptrUnifiedNativeAd ]

    //region [ < AddapptrNativeAd > Overrides ]

    @Nullable
    @Override
    public String debugUtil_getMediationAdapterClassName() {
        return "(Addapptr-ad w/ AdMob ad-layout)";
    }

    //endregion

    //endregion

    //region [ |> AddapptrUnifiedNativeAd ]

    //region [ < IUnifiedNativeAd > Interface ]

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public void onAttachedToLayout(UnifiedNativeAdView adLayout) {
        // Hands the layout's own media and icon views to the base class, which fills them.
        super.onAttachedToLayout(adLayout, adLayout.getMediaView(), adLayout.getIconView());
    }

    @Nullable
    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public void setVideoVolume(final float volume) {
        // isVideoAd is always false for this class, so a volume call means the caller misread the
        // ad type.
        throw new FailsafeException("Call not valid for this type of ad-instance.");
    }

    @Nullable
    @Override
    public String getPriceText() {
        return null;
    }

    @Nullable
    @Override
    public String getStoreName() {
        return null;
    }

    @Nullable
    @Override
    public Bitmap tryGetImageBitmap() {
        // Always null, so callers that show image details cannot get a bitmap from this class.
        return null;
    }

    //endregion

    //endregion

    //region [ |==> AddapptrNativeAd ]

    @Nullable
    @Override
    public Double getStarRating() {
        NativeAd.NativeAdRating rating = AATKit.getNativeAdRating(getNativeAdData());

        if ( rating == null ) return null;
        else return ( rating.getValue() / rating.getScale() ) * 5.0;
    }

    @Nullable
    @Override
    public String getAdvertiserName() {
        return AATKit.getNativeAdAdvertiser(getNativeAdData());
    }

    //endregion

}   // --- class
