/*
 * Debug generic native ad that is backed by one drawable resource id, with static hooks that let a
 * tester inject it into the lock screen. At late init, which is not limited to debug (debugOnly =
 * false), it adds two always-present debug-bar buttons. These open the custom-ad injection dialog
 * with either the 16:9 test image or the default lock screen image labelled 1:2. It also adds four
 * submenu entries under "Lock Screen/Launch With Injected Ad" that test-launch the lock screen and
 * inject the dummy at index 0 or 1. Text getters return fixed values, and assignMainImageTo puts
 * the stored image into the ImageView that the layout entity later reads a bitmap from.
 */
package com.misarel.content.core.schedules.adStreams.debugUtil;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.misarel.content.core.R;
import com.misarel.content.core.schedules.adStreams.programmatic.IGenericNativeAd;
import com.misarel.lockscreen.core.content.layout.LockScreenDebugUtils;
import com.misarel.lockscreen.core.instance.LockScreenDebugButtonBar;
import com.misarel.lockscreen.core.presence.LockScreenPresenceManager;
import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.debug.SdkDebugService;

public final class DummyImpl_GenericNativeAd extends DummyAd implements IGenericNativeAd {

    /**
     * Fixed at construction, and read only by assignMainImageTo.
     */
    @DrawableRes
    private final int imageResourceId;

    public DummyImpl_GenericNativeAd(@DrawableRes final int imageResourceId){
        this.imageResourceId = imageResourceId;
    }

    @InvokeOnInit.Late(debugOnly = false)
    private static void onInit() {
        // The supplier lambda builds a new instance each time it is invoked, so repeated
        // injections don't reuse one ad object.
        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Try Hot-Swap Active Ad With New (16:9) Generic Native Dummy Ad-Instance",
                (lockScreenOverlay) -> LockScreenDebugUtils.showCustomAdInjectionOptionDialog(
                        lockScreenOverlay,
                        DummyImpl_GenericNativeAd.class.getSimpleName(),
                        () -> new DummyImpl_GenericNativeAd(R.drawable._16_by_9_aspect_ratio_test_image)
                )
        );


        // This differs from the first button only in its label and in using
        // lock_screen_default_image instead of the 16:9 test image.
        LockScreenDebugButtonBar.addAlwaysPresentButton(
                "Try Hot-Swap Active Ad With New (1:2) Generic Native Dummy Ad-Instance",
                (lockScreenOverlay) -> LockScreenDebugUtils.showCustomAdInjectionOptionDialog(
                        lockScreenOverlay,
                        DummyImpl_GenericNativeAd.class.getSimpleName(),
                        () -> new DummyImpl_GenericNativeAd(R.drawable.lock_screen_default_image)
                )
        );

        // The four entries differ only in their image and the index passed to injectNewCustomAd: 0
        // for the plain titles and 1 for the "(pos+1)" titles.
        MisarelSdkDefaults.getService(SdkDebugService.class).getSharedActivityDebugMenuBuilder().addSubMenuItems(
                "Lock Screen/Launch With Injected Ad",

                new ActivityOptionsMenuItemSpecs()
                        .setTitle("Dummy (1:2) Generic Native")
                        .setClickHandler((final Activity parentActivity, final MenuItem menuItem) -> {
                            // Injection happens inside the executeTestLaunch callback, so it
                            // targets the overlay handed to that callback.
                            LockScreenPresenceManager.executeTestLaunch((newHotSwappedLockScreenOverlay) -> {
                                LockScreenDebugUtils.injectNewCustomAd(
                                        newHotSwappedLockScreenOverlay,
                                        0,
                                        () -> new DummyImpl_GenericNativeAd(R.drawable.lock_screen_default_image)
                                );
                            });
                        }),


                new ActivityOptionsMenuItemSpecs()
                        .setTitle("Dummy (1:2) Generic Native (pos+1)")
                        .setClickHandler((final Activity parentActivity, final MenuItem menuItem) -> {
                            // Same as the entry above, but injects at index 1, matching the
                            // "(pos+1)" title.
                            LockScreenPresenceManager.executeTestLaunch((newHotSwappedLockScreenOverlay) -> {
                                LockScreenDebugUtils.injectNewCustomAd(
                                        newHotSwappedLockScreenOverlay,
                                        1,
                                        () -> new DummyImpl_GenericNativeAd(R.drawable.lock_screen_default_image)
                                );
                            });
                        }),

                new ActivityOptionsMenuItemSpecs()
                        .setTitle("Dummy (16:9) Generic Native")
                        .setClickHandler((final Activity parentActivity, final MenuItem menuItem) -> {
                            LockScreenPresenceManager.executeTestLaunch((newHotSwappedLockScreenOverlay) -> {
                                LockScreenDebugUtils.injectNewCustomAd(
                                        newHotSwappedLockScreenOverlay,
                                        0,
                                        () -> new DummyImpl_GenericNativeAd(R.drawable._16_by_9_aspect_ratio_test_image)
                                );
                            });
                        }),


                new ActivityOptionsMenuItemSpecs()
                        .setTitle("Dummy (16:9) Generic Native (pos+1)")
                        .setClickHandler((final Activity parentActivity, final MenuItem menuItem) -> {
                            LockScreenPresenceManager.executeTestLaunch((newHotSwappedLockScreenOverlay) -> {
                                LockScreenDebugUtils.injectNewCustomAd(
                                        newHotSwappedLockScreenOverlay,
                                        1,
                                        () -> new DummyImpl_GenericNativeAd(R.drawable._16_by_9_aspect_ratio_test_image)
                                );
                            });
                        })
        );
    }


    /**
     * Returning null means the ad supplies no prompt text of its own.
     */
    @Override @Nullable public String getIncludedInteractionPromptText(){ return null; }
    /**
     * Returns true: the user has to tap the view to interact, which differs from the Misarel dummy.
     */
    @Override public boolean requiresViewTapToInteract(){ return true; }
    /**
     * Together with requiresViewTapToInteract, this makes the dummy interactive only by a tap on
     * the view.
     */
    @Override public boolean isInteractionAvailable() { return true; }

    /**
     * Fixed placeholder strings, so the title and body slots of the layout show recognisable test
     * text.
     */
    @Override public String getTitle(){ return "Dummy Title"; }
    @Override public String getBodyText(){ return "Dummy Body Text"; }

    public void assignMainImageTo(final ImageView targetImageView) {
        // The layout entity calls this in onSetupLayoutFrom just before it acquires the bitmap
        // from the same ImageView, so the image has to be set here first.
        targetImageView.setImageResource(imageResourceId);
    }
}
