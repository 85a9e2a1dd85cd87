/*
 * Layout entity that renders DummyImpl_GenericNativeAd in the default generic native layout. The
 * constructor finds the main image view inside the main media view. onSetupLayoutFrom shows a
 * placeholder icon, lets the ad fill the main image view and then acquires a bitmap from it
 * through the environment's bitmap pool. onResetLayout clears both images and hides the icon.
 * Acquisition runs immediately, or is posted via MainImageAcquisitionAction, which calls back into
 * runDeferredMainImageAcquisition.
 */
package com.misarel.content.core.schedules.adStreams.debugUtil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.content.core.R;
import com.misarel.content.core.lockScreen.content.layout.util.GenericNativeAdLayout;
import com.misarel.content.core.lockScreen.content.layout.util.GenericNativeAdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.BitmapAcquisitionResult;
import com.misarel.mx.android.uiUtil.ViewRenderOps;
import com.misarel.mx.java.LazyInit;

public final class DummyImpl_GenericNativeAdLayoutEntity extends GenericNativeAdLayoutEntity<
    DummyImpl_GenericNativeAd,
    GenericNativeAdLayout,
    ViewGroup
>{

    // ----------------------------------
    // Properties
    // ----------------------------------

    private final LazyInit<ImageView> iconImageView = instantiateNewDefaultIconImageViewProperty();
    /**
     * Resolved once in the constructor and reused across every reset/setup cycle of this entity.
     */
    private final ImageView mainImageView;


    // ----------------------------------
    // Member Functions
    // ----------------------------------

    public DummyImpl_GenericNativeAdLayoutEntity(final IAdLayoutEnvironment adLayoutEnv){
        super(adLayoutEnv);
        mainImageView = findViewFromMainMediaView(R.id.mainImage);
    }

    //----------------------------------------------------

    @Override
    protected GenericNativeAdLayout inflateAdLayout(){
        return GenericNativeAdLayoutEntity.inflateDefaultAdLayoutResource(AdLayoutEnv.getContext());
    }

    @Override
    protected ViewGroup inflateMainMediaView(){
        return ContextOps.inflateFrom(
            AdLayoutEnv.getContext(),
            R.layout.ad_center_content_layout_with_ad_choices_dest
        );
    }

    //----------------------------------------------------

    @Override
    protected void onResetLayout(@Nullable final DummyImpl_GenericNativeAd formerlyFeaturedAd_option){
        super.onResetLayout(formerlyFeaturedAd_option);

        // Clearing the drawable keeps a reset entity from still showing the previous ad's main
        // image.
        mainImageView.setImageDrawable(null);

        iconImageView.get().setImageDrawable(null);
        // GONE takes the icon out of the layout until the next onSetupLayoutFrom makes it VISIBLE
        // again.
        iconImageView.get().setVisibility(View.GONE);
    }

    @Override
    protected void onSetupLayoutFrom(
        @NonNull final DummyImpl_GenericNativeAd featuredAd,
        final AdLayoutEntity.IAdAssignmentScope adAssignmentScope
    ){
        super.onSetupLayoutFrom(featuredAd, adAssignmentScope);

        iconImageView.get().setImageResource(R.drawable.placeholder_view_indicator);
        iconImageView.get().setVisibility(View.VISIBLE);

        featuredAd.assignMainImageTo(mainImageView);
        // Passing false makes the acquisition run right away, after assignMainImageTo has set the
        // image it reads.
        handleMainImageBitmapAcquisition(false);
    }

    //----------------------------------------------------

    @Override
    public void handleMainImageBitmapAcquisition(final boolean deferToNextFrameUpdate){
        if(deferToNextFrameUpdate){
            // The posted action later calls runDeferredMainImageAcquisition, which re-enters with
            // false, so the deferral happens once and does not repost.
            ViewOps.postScoped(this, getAdLayout(), new MainImageAcquisitionAction(this));
            return;
        }

        final BitmapAcquisitionResult result = ViewRenderOps.tryAcquireImageBitmapFrom(
            mainImageView,
            getAdLayoutEnv().getBitmapPool()
        );
        // When no bitmap can be acquired, the method returns without declaring one, and the layout
        // keeps no main image bitmap.
        if(result == null)
            return;

        declareMainImageBitmap(result.getBitmapInstance());
        // The result is finished only after declareMainImageBitmap has taken the bitmap instance.
        result.onDoneWithResult();
    }

    private void acquireMainImageBitmapNow() {
        handleMainImageBitmapAcquisition(false);
    }


    /**
     * Public entry point for MainImageAcquisitionAction, which forwards to the immediate
     * (non-deferred) path.
     */
    public void runDeferredMainImageAcquisition(){
        acquireMainImageBitmapNow();
    }

}
