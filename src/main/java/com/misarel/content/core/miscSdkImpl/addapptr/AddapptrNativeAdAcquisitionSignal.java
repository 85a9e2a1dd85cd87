/*
 * Carries a native ad's placement ID together with the native ad data AATKit holds for that
 * placement, fetched once when the signal is built.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import androidx.annotation.NonNull;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.ad.NativeAdData;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.elements.primitive.Func;

public final class AddapptrNativeAdAcquisitionSignal extends AddapptrAdSignal
{
    //region Ctor & fields
    //================================================================>

    public AddapptrNativeAdAcquisitionSignal(final int placementId)
    {
        super(placementId);
        // The signal keeps whatever AATKit returned at construction time rather than reading the
        // ad again later.
        this.AdData = AATKit.getNativeAd(placementId);
    }

    public final NativeAdData AdData;

    //endregion


    //region ToString override
    //================================================================>

    @NonNull
    @Override
    public String toString()
    {
        // Network and ad type are read inside Func callbacks handed to appendPropertySafe, so the
        // builder controls their evaluation instead of this method calling AdData directly.
        return new ToStringBuilder()
        .setRepresentedClass(AddapptrNativeAdAcquisitionSignal.class)
        .appendProperty("PlacementId", this.PlacementId)
        .appendPropertySafe("AdData.getNetwork()", new Func<Object>() {
            @Override
            public Object invoke() {
                return AdData.getNetwork().name();
            }
        })
        .appendPropertySafe("AdData.getAdType()", new Func<Object>() {
            @Override
            public Object invoke() {
                return AdData.getAdType().name();
            }
        })
        .toString();
    }

    //endregion


}//end class
