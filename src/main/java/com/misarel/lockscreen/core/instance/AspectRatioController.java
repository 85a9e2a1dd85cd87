/*
 * On every overlay announced through CreatedEarly, sets the content root pane's height from the
 * display width and a clamped aspect ratio, leaving the width alone. It then posts a scoped task
 * to the UI handler that logs the display resolution and the pane's resulting size. For example, a
 * portrait width of 1080 with ratios 2.22 and 2.0 picks 2.0 and sets a height of 2160.
 */
package com.misarel.lockscreen.core.instance;

import android.renderscript.Int2;
import android.view.View;
import android.view.ViewGroup;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.LockScreenFeatureManager;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

final class AspectRatioController
{
    @InvokeOnInit.Early
    private static void onInit()
    {
        LockScreenOverlay.CreatedEarly.addCallback(new Action1<LockScreenOverlay>() {
            @Override
            public void invoke(LockScreenOverlay scopedParam)
            {
                // Fit the height of the main content to the display width, scaled by the
                // smaller of the display aspect ratio and the maximum supported aspect ratio.
                final LockScreenOverlay lockScreen = scopedParam;
                {
                    // The smaller of the two ratios caps the height. A display taller than the
                    // supported maximum gets a pane shorter than the screen.
                    final float lockScreenContentLayoutRatio = Math.min(
                            LockScreenAppEnvOps.computeLandscapeModeDisplayAspectRatio(),
                            LockScreenFeatureManager.evaluateMaxSupportedAspectRatio()
                    );

                    final Int2 portraitModeDisplayResolution = LockScreenAppEnvOps.getPortraitModeDisplayResolution();

                    final View lockScreenContentLayoutView;
                    {
                        // Apply ratio!
                        // -------------------------------------------------------------------------------------------------
                        // @warn: Only the height is adjusted; the width is left as it is.
                        {
                            // Math.round to the nearest pixel. For example, 1080 × 1.7778 =
                            // 1920.02 gives 1920.
                            final int computedLockScreenContainerLayoutDimensionY = Math.round(
                                    portraitModeDisplayResolution.x * lockScreenContentLayoutRatio
                            );

                            // The pane must exist in the overlay's hierarchy and already have
                            // layout params, because the next lines read and modify them directly.
                            lockScreenContentLayoutView = lockScreen.findViewById(
                                    LockScreenConst.LayoutIDs.CONTENT_ROOT_PANE
                            );

                            final ViewGroup.LayoutParams mainContentContainerViewLayoutParams = (
                                    lockScreenContentLayoutView.getLayoutParams()
                            );

                            {
                                mainContentContainerViewLayoutParams.height = computedLockScreenContainerLayoutDimensionY;
                            }

                            // Writing the field alone does not relayout the view. setLayoutParams
                            // requests a new layout so the new height takes effect.
                            lockScreenContentLayoutView.setLayoutParams(mainContentContainerViewLayoutParams);
                        }
                    }

                    // Log the device display resolution and the resolution of the main content container layout!
                    // -------------------------------------------------------------------------------------------------
                    LockScreenAppEnv.get().UiHandler.postScoped(lockScreen, new Runnable() {
                        public void run()
                        {
                            Logger.DIRECT.d(
                                    AspectRatioController.class,
                                    "Device display resolution: [x: " + portraitModeDisplayResolution.x + ", y: " + portraitModeDisplayResolution.y + "]"
                            );

                            final Int2d adjustedMainContentContainerLayoutDimensions = ViewOps.getDimensionsOf(
                                    lockScreenContentLayoutView
                            );

                            Logger.DIRECT.d(
                                    AspectRatioController.class,
                                    "Main content layout resolution: " + adjustedMainContentContainerLayoutDimensions
                            );
                        }
                    });
                }
            }
        });
    }
}
