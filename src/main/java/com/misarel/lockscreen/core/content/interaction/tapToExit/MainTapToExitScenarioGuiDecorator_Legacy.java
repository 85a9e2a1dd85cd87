/*
 * Marked deprecated, this prompt decorator darkens the screen except for the tap-to-exit target,
 * drawn by a cutout overlay in the default layout. One instance is created per overlay through the
 * late-init callback. The constructor inflates the default layout, hides it, attaches it to the
 * overlay's placeholder, and makes the cutout's alpha follow the common widget dimming value. On
 * tap-to-exit start it suppresses background dimming, cuts the target area out of the overlay and
 * fades the prompt in. Reset drops the suppression and hides the prompt; no timeout is scheduled
 * here.
 */
package com.misarel.lockscreen.core.content.interaction.tapToExit;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;

@Deprecated
final class MainTapToExitScenarioGuiDecorator_Legacy extends LockScreenComponentEntity {

    private static final TimeSpan SCENARIO_OVERLAY_APPEARANCE_ANIM_DURATION =
            TimeSpan.newSeconds((double) (1.0F / 6.0F));

    private final LockScreenOverlay lsOverlay;
    private final TapToExitScenarioCutoutOverlay cutoutOverlay;
    private final View infoTextView;

    private final View guiOverlayRootView;

    // CTOR
    //

    @Deprecated
    private MainTapToExitScenarioGuiDecorator_Legacy(LockScreenOverlay overlay) {
        super(overlay);

        overwriteParent(overlay.RootViewScope);
        lsOverlay = overlay;

        guiOverlayRootView = ContextOps.inflateFrom(
                overlay.getContext(),
                R.layout.double_tap_interaction_tap_to_exit_overlay);

        guiOverlayRootView.setVisibility(View.GONE);

        ((ViewGroup)overlay.findViewById(R.id.interactionConfirmationTapPromptLayoutDest))
                .addView(guiOverlayRootView);

        cutoutOverlay = guiOverlayRootView.findViewById(R.id.cutoutOverlay);
        // Alpha is the complement of the shared dimming value; for example, a dimming value of 0.3
        // gives alpha 0.7. The supplier runs on every draw of the cutout overlay.
        cutoutOverlay.setOverlayColorAlphaEvaluationFunc(
                () -> 1.0F - LockScreenConst.COMMON_WIDGET_DIMMING_VALUE
        );

        infoTextView = guiOverlayRootView.findViewById(R.id.infoText);
    }

    // Init
    //

    @InvokeOnInit.Late
    private static void onInit() {
        LockScreenOverlay.Created.addCallback((Action1<LockScreenOverlay>) MainTapToExitScenarioGuiDecorator_Legacy::new);
    }

    // LockScreenComponentEntity
    //

    @Override
    public void onLockScreenReset(boolean animate) {
        lsOverlay.BackgroundImageDimmingSuppression.removeAdvocate(this);
        // Hides the prompt; the cutout area stays as last set until the next start replaces it.
        guiOverlayRootView.setVisibility(View.GONE);
    }

    @Override
    public void onLockScreenTapToExitStart(LockScreenExitScope exitScope) {
        lsOverlay.BackgroundImageDimmingSuppression.addAdvocate(this);
        // The cutout is set before the view becomes visible, so the first shown frame already has
        // the hole over the target.
        cutoutOverlay.setCutoutArea(exitScope.getTapToExitTargetArea());
        guiOverlayRootView.setVisibility(View.VISIBLE);

        guiOverlayRootView.startAnimation(new Animation() {
            @Override
            protected void applyTransformation(
                    float interpolatedTime,
                    Transformation t) {

                super.applyTransformation(interpolatedTime, t);
                // Gamma-mapped progress rather than linear time, as in the fade of the main
                // prompt.
                t.setAlpha(ColorSpace.linearToGamma(interpolatedTime));
            }

            @Override
            public void initialize(
                    int width, int height, int parentWidth, int parentHeight) {

                super.initialize(width, height, parentWidth, parentHeight);

                // Fill before and after hold the start and end alpha outside the 1/6 s run.
                setDuration(SCENARIO_OVERLAY_APPEARANCE_ANIM_DURATION.toLong(TimeUnit.MILLISECONDS));
                setFillEnabled(true);
                setFillBefore(true);
                setFillAfter(true);
            }
        });
    }
}
