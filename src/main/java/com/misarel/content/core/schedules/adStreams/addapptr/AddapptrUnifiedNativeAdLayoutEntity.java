/*
 * Layout entity that binds an AddapptrUnifiedNativeAd into the unified native-ad layout. It sets
 * up the icon through the ad's media adapter and passes itself in as the layout entity. When a
 * needed view is not found, it swaps in a default ad through the layout's event bus and reports
 * the failure. Its debug output adds the ad's image URL and resolution.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.misarel.content.core.lockScreen.content.layout.util.AbstractUnifiedNativeAdLayoutEntity;
import com.misarel.content.core.lockScreen.content.layout.util.GenericNativeAdLayoutEntity;
import com.misarel.content.core.schedules.adStreams.DefaultAd;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.layout.TempWorkaround__ArbitraryAdInstanceHotSwapRequest;
import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.exceptions.FailsafeException;

public final class AddapptrUnifiedNativeAdLayoutEntity
        extends AbstractUnifiedNativeAdLayoutEntity<AddapptrUnifiedNativeAd> {

    public AddapptrUnifiedNativeAdLayoutEntity(IAdLayoutEnvironment adLayoutEnvironment) {
        super(adLayoutEnvironment);
    }

    //region [ |==> AbstractUnifiedNativeAdLayoutEntity ]

    @Override
    protected void onSetupIconImageView(AddapptrUnifiedNativeAd associatedAdInstance, ImageView iconImageViewRef) {
        // Passing this entity lets the adapter report images back, for example through
        // declareMainImageBitmap in the HTTP variant.
        associatedAdInstance.getMediaAdapter().assignIconToMediaView(iconImageViewRef, this);
    }

    @Override
    protected boolean tempWorkaround__handleMaxAvailableMainMediaBoundsSizeRecomputation__onInspectFindViewByIdResult(View baseViewInspectedResultRef) {
        // A found view means no recovery is needed. Once the lock screen has committed to exiting,
        // the missing view is ignored. Otherwise the current ad is replaced with a DefaultAd.
        if ( baseViewInspectedResultRef != null ) return true;
        else if ( AdLayoutEnv.getLockScreen().getCurrentUiStage().isAfterExitCommit() ) {
            // Nothing to do once the exit has been committed

            return false;
        } else {
            // Swap in a default ad in place of the one whose view could not be found
            final var newHotSwapFeaturedAdForDefaultAdInstanceRequest = new TempWorkaround__ArbitraryAdInstanceHotSwapRequest(
                    this, true,
                    "(AddapptrAdLayoutViewWrapper_UNA).tempWorkaround__handleMaxAvailableMainMediaBoundsSizeRecomputation__onFindViewByIdFailure",
                    DefaultAd::new
            );

            // The request must be handled synchronously during this call, because its executed
            // flag is checked right after.
            AdLayoutEnv.getEventBus().invokeImplicit(newHotSwapFeaturedAdForDefaultAdInstanceRequest);

            // If no handler executed the swap, the layout would keep an ad whose view is missing,
            // so this is escalated instead of ignored.
            if ( !newHotSwapFeaturedAdForDefaultAdInstanceRequest.isMarkedExecuted() ) throw new FailsafeException("tempWorkaround__handleMaxAvailableMainMediaBoundsSizeRecomputation__onInspectFindViewByIdResult(...) --> newHotSwapFeaturedAdForDefaultAdInstanceRequest.isMarkedExecuted() == false");

            // The failure is reported even after a successful swap, so it is recorded rather than
            // silently hidden.
            LockScreenAppEnv.onNotableExceptionCaught(new GenericNativeAdLayoutEntity.TempWorkaround__FindViewByIdFailureException());

            return false;
        }
    }

    @Override
    protected void onComposeFullDebugInfo(@NonNull AddapptrUnifiedNativeAd subjectAd, Action2<String, Object> addLine) {
        super.onComposeFullDebugInfo(subjectAd, addLine);

        addLine.invoke("(subjectAd).getImageUrl()", subjectAd.getImageUrl());
        // AddapptrUnifiedNativeAd.tryGetImageBitmap always returns null, so this line always reads
        // "(unavailable)" for this entity's ad type.
        addLine.invoke(
                "imageResolution",
                ( subjectAd.tryGetImageBitmap() != null ) ? BitmapOps.getDimensionsFrom(subjectAd.tryGetImageBitmap())
                        : "(unavailable)"
        );
    }

    //endregion

}   // --- class
