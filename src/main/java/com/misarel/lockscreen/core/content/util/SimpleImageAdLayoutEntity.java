/*
 * Connects ISimpleImageAd content to a SimpleImageAdLayout. It inflates the layout from the simple
 * image template, shows the featured ad's pooled main image in the main ImageView, and clears the
 * image again when the layout is reset. Every subclass gets this same inflation, because
 * inflateAdLayout is final.
 */
package com.misarel.lockscreen.core.content.util;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.models.ISimpleImageAd;
import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.ContextOps;

/**
 * Should be inherited from by {@link AdLayout} entities that implement {@link ISimpleImageAd} content layouts.
 */
public class SimpleImageAdLayoutEntity<TAd extends ISimpleImageAd> extends AdLayoutEntity<TAd, SimpleImageAdLayout> {

    public SimpleImageAdLayoutEntity(IAdLayoutEnvironment layoutEnvironment) {
        super(layoutEnvironment);
    }

    @Override
    protected final SimpleImageAdLayout inflateAdLayout() {
        return ContextOps.inflateFrom(AdLayoutEnv.getContext(), R.layout.simple_image_ad_layout_template);
    }

    @CallSuper
    @Override
    protected /*override*/ void onResetLayout(@Nullable TAd formerlyFeaturedAd) {
        // Clears the drawable, so the view stops showing the previous ad's pooled bitmap after
        // that bitmap may have been released.
        getAdLayout().getMainImageView().setImageDrawable(null);
    }

    @CallSuper
    @Override
    protected /*override*/ void onSetupLayoutFrom(@NonNull TAd featuredAd, IAdAssignmentScope adAssignmentScope) {
        // The ad must already hold its pooled image here. For a DummyImageAd that means
        // onUsageImminent has run, because otherwise getPooledMainImage throws.
        getAdLayout().getMainImageView().setImageBitmap(featuredAd.getPooledMainImage());

        // Reading the image resolution for the debug info is non-essential. Any failure is
        // reported through onNotableExceptionCaught and does not abort the layout setup.
        try {
            getDebugInfoHolder().setImageResolution(BitmapOps.getDimensionsFrom(featuredAd.getPooledMainImage()), null);
        } catch (Exception e) {
            LockScreenAppEnv.onNotableExceptionCaught(e);
        }
    }

}
