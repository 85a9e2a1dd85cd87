package com.misarel.content.core.schedules.adStreams.debugUtil.addapptr;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.misarel.content.core.R;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrIntegrator;
import com.misarel.content.core.schedules.adStreams.addapptr.IAddapptrMultiSizeBannerAd;
import com.misarel.content.core.schedules.adStreams.debugUtil.DummyAd;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.content.layout.LockScreenDebugUtils;
import com.misarel.lockscreen.core.instance.LockScreenDebugButtonBar;
import com.misarel.mx.java.init.InvokeOnInit;

/**
 * Multi-size banner dummy ad: a placeholder banner on a placement id that AATKit never hands out,
 * used to test the banner layout and the placement signals without a live ad.
 */
public final class DummyImpl_AddapptrAd_MSB extends DummyAd implements IAddapptrMultiSizeBannerAd {

    /**
     * AATKit numbers its placements from 0, so a negative id belongs to no real placement.
     */
    public static final int DUMMY_PLACEMENT_ID = -1;

    /**
     * Built on first use and dropped on disposal, so the ad keeps at most one banner view.
     */
    private View placementLayout;

    @InvokeOnInit.Late(debugOnly = false)
    private static void debugUtil_onInit() {
        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Try Hot-Swap Active Ad With New Addapptr Multi-Size Banner Dummy Ad-Instance",
                (lockScreenOverlay) -> LockScreenDebugUtils.showCustomAdInjectionOptionDialog(
                        lockScreenOverlay,
                        DummyImpl_AddapptrAd_MSB.class.getSimpleName(),
                        () -> new DummyImpl_AddapptrAd_MSB()
                )
        );

        // The same signals a real AATKit callback would give for the dummy's placement.
        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Signal Pause-For-Ad On Dummy Addapptr Placement",
                (lockScreenOverlay) -> AddapptrIntegrator.debugUtil_onPauseForDummyImplAdPlacement(DUMMY_PLACEMENT_ID)
        );
        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Signal User-Earned-Incentive On Dummy Addapptr Placement",
                (lockScreenOverlay) -> AddapptrIntegrator.debugUtil_onUserIncentiveEarned(DUMMY_PLACEMENT_ID)
        );
    }

    @Override
    public View getPlacementLayout() {
        // Checked first, so no view is built again after onDisposal has cleared it.
        _assertNotDisposed();

        // Created on first use, on the thread that lays the ad out.
        if (placementLayout == null) {
            // The application context is used, so the banner holds no reference to an activity.
            final Context context = LockScreenAppEnv.getApplication();
            final ImageView banner = new ImageView(context);
            banner.setImageResource(R.drawable.placeholder_view_indicator);
            banner.setScaleType(ImageView.ScaleType.FIT_XY);
            // The 320 by 50 banner size is in dp and is converted to pixels here. For example,
            // density 2.0 gives a minimum of 640 by 100 px; Math.round handles fractional
            // densities.
            final float density = context.getResources().getDisplayMetrics().density;
            banner.setMinimumWidth(Math.round(320 * density));
            banner.setMinimumHeight(Math.round(50 * density));
            placementLayout = banner;
        }
        return placementLayout;
    }

    @Override
    public int getAssociatedPlacementId() {
        return DUMMY_PLACEMENT_ID;
    }

    @Override
    protected void onDisposal() {
        super.onDisposal();
        // Clears the view so that the placement layout no longer references it after disposal.
        placementLayout = null;
    }

    @Override @Nullable public String getIncludedInteractionPromptText() { return null; }
    /**
     * Unlike SimpleImageAd's default holder, this banner needs a tap on its view to interact.
     */
    @Override public boolean requiresViewTapToInteract() { return true; }
    @Override public boolean isInteractionAvailable() { return true; }
}
