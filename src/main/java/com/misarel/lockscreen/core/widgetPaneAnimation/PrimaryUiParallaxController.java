/*
 * Moves the time widget, the date widget and the background image by the parallax offset at
 * different depths. It also resizes the background image's wrapper between the root panel's size
 * and a fixed size. Late initialization does nothing unless a resource flag enables layer
 * parallaxing. Otherwise it converts the depths and sizes from dp to pixels into static fields,
 * and only then registers a per-overlay constructor. Each instance caches its views and one
 * reusable layout-params object, and updates them on every parallax-offset event.
 */
package com.misarel.lockscreen.core.widgetPaneAnimation;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.ParallaxOffsetArgs;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.init.InvokeOnInit;

@Deprecated
final class PrimaryUiParallaxController {

    /**
     * These pixel depths are shared by all instances and stay null until onInitLate runs with
     * parallaxing available.
     */
    private static Float timeWidgetDepth;
    private static Float dateWidgetDepth;
    private static Float backgroundImageDepth;

    /**
     * Pixel size the wrapper is resized toward, used with the event's MiscLerpParam.
     */
    private static Float utilizedBackgroundImageWidth;
    private static Float utilizedBackgroundImageHeight;

    private final ViewGroup rootPanel;
    private final View timeWidget;
    private final View dateWidget;
    private final View backgroundImage;
    private final View backgroundImageHolder;
    private final FrameLayout.LayoutParams backgroundImageHolderLayoutParams;

    public PrimaryUiParallaxController(LockScreenOverlay lockScreen) {
        this.rootPanel = lockScreen.getRootPanel();
        this.timeWidget = ViewOps.findViewFrom(this.rootPanel, R.id.timePanel);
        this.dateWidget = ViewOps.findViewFrom(this.rootPanel, R.id.datePanel);
        this.backgroundImage = ViewOps.findViewFrom(this.rootPanel, R.id.backgroundImage_previewOnly);
        this.backgroundImageHolder = ViewOps.findViewFrom(this.rootPanel, R.id.backgroundImageWrapper);
        // One params object is reused on every event; CENTER gravity keeps the resized wrapper
        // centred within its FrameLayout parent.
        this.backgroundImageHolderLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.backgroundImageHolderLayoutParams.gravity = Gravity.CENTER;

        lockScreen.ParallaxOffsetChanged.addCallback(this::onChanged);
    }

    private void onChanged(ParallaxOffsetArgs arg) {
        arg.applyAsTranslationTo(this.timeWidget, timeWidgetDepth);
        arg.applyAsTranslationTo(this.dateWidget, dateWidgetDepth);
        // The background image has the largest depth (160 dp, against 27.5 and 55 dp for the
        // widgets).
        arg.applyAsTranslationTo(this.backgroundImage, backgroundImageDepth);

        this.rescaleBackgroundImageHolder(arg.MiscLerpParam);
    }

    @SuppressWarnings("unused")
    private static @InvokeOnInit.Late void onInitLate() {
        // Without the resource flag nothing is registered, so overlays get no controller and the
        // static fields remain null.
        if(!LockScreenAppEnvOps.getBoolRes(R.bool.LockScreen_IsLayerParallaxingAvailable)) return;

        timeWidgetDepth = LockScreenAppEnvOps.dpToPx(27.5f);
        dateWidgetDepth = LockScreenAppEnvOps.dpToPx(55.0f);
        backgroundImageDepth = LockScreenAppEnvOps.dpToPx(160.0f);

        utilizedBackgroundImageWidth = LockScreenAppEnvOps.dpToPx(480.0f);
        utilizedBackgroundImageHeight = LockScreenAppEnvOps.dpToPx(720.0f);

        // This is registered after the static fields are filled, so no instance can read them
        // while they are still null.
        LockScreenOverlay.Created.addCallback(PrimaryUiParallaxController::new);
    }

    private void rescaleBackgroundImageHolder(float lerpParam) {
        // Width and height are recomputed from the root panel's current size, the fixed utilized
        // size and the lerp parameter, rounded up to whole pixels.
        this.backgroundImageHolderLayoutParams.width = fp.ceilToInt(fp.lerp(this.rootPanel.getWidth(), utilizedBackgroundImageWidth, lerpParam));
        this.backgroundImageHolderLayoutParams.height = fp.ceilToInt(fp.lerp(this.rootPanel.getHeight(), utilizedBackgroundImageHeight, lerpParam));
        // Reassigning the params makes Android request a new layout, which applies the new size.
        this.backgroundImageHolder.setLayoutParams(this.backgroundImageHolderLayoutParams);
    }

}
