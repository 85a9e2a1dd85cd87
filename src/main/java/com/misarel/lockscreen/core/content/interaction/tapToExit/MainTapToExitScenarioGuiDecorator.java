/*
 * Shows a prompt overlay while a lock screen is in tap-to-exit, and broadcasts a timeout signal if
 * the prompt is still pending after a fixed delay. Each created overlay gets one instance through
 * the late-init callback. The constructor inflates either a configured custom layout or the
 * default layout with optional custom text, hides it and adds it to a placeholder inside the
 * overlay. Starting tap-to-exit suppresses background-image dimming, fades the prompt in and
 * schedules the timeout against the exit scope. Reset removes the suppression and hides the prompt
 * again.
 */
package com.misarel.lockscreen.core.content.interaction.tapToExit;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.misarel.lockscreen.api.ContentInteractionConfig;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;

import lombok.val;

final class MainTapToExitScenarioGuiDecorator extends LockScreenComponentEntity {

    /**
     * One sixth of a second, roughly 167 ms once converted to milliseconds for the fade.
     */
    private static final TimeSpan SCENARIO_OVERLAY_APPEARANCE_ANIM_DURATION =
            TimeSpan.newSeconds((double) (1.0F / 6.0F));

    /**
     * Delay between the start of tap-to-exit and the TapToExitTimeout broadcast.
     */
    private static final TimeSpan PENDING_EXIT_TAP_TIMEOUT = TimeSpan.newSeconds(4.0D);

    private final LockScreenOverlay lsOverlay;

    private final View guiOverlayRootView;

    // CTOR
    //

    private MainTapToExitScenarioGuiDecorator(LockScreenOverlay overlay) {
        super(overlay);

        // Re-parents the entity to the overlay's root view scope instead of the overlay passed to
        // super.
        overwriteParent(overlay.RootViewScope);
        lsOverlay = overlay;

        val promptOverlayConfig = overlay.getConfig().getInteractionConfirmationTapConfig();
        val promptLayoutSidRes = promptOverlayConfig.getCustomPromptLayoutResId();
        // A custom layout is used as-is: custom prompt text is applied only to the default layout,
        // which is the one looked up for R.id.promptText.
        if(promptLayoutSidRes != null) {
            guiOverlayRootView = ContextOps.inflateFrom(
                    overlay.getContext(), promptLayoutSidRes
            );
        } else {
            guiOverlayRootView = ContextOps.inflateFrom(
                    overlay.getContext(), R.layout.double_tap_interaction_tap_to_exit_overlay
            );

            val promptText = promptOverlayConfig.getCustomPromptText();
            if(promptText != null) {
                ((TextView)guiOverlayRootView.findViewById(R.id.promptText))
                        .setText(promptText.toValue(lsOverlay.getContext()));
            }
        }
        // Starts hidden; only onLockScreenTapToExitStart makes it visible.
        guiOverlayRootView.setVisibility(View.GONE);

        ((ViewGroup) overlay.findViewById(R.id.interactionConfirmationTapPromptLayoutDest))
                .addView(guiOverlayRootView);
    }

    /**
     * Posted through the UI handler with the exit scope, PENDING_EXIT_TAP_TIMEOUT after
     * tap-to-exit starts.
     */
    private void onTapToExitTimeout() {
        lsOverlay.broadcastSignal(new LockScreenSignal.TapToExitTimeout());
    }

    // Init
    //

    @InvokeOnInit.Late
    private static void onInit() {
        // Passes the constructor as the callback, so each newly created overlay is decorated once.
        LockScreenOverlay.Created.addCallback((Action1<LockScreenOverlay>) MainTapToExitScenarioGuiDecorator::new);
    }

    // LockScreenComponentEntity
    //

    @Override
    public void onLockScreenReset(boolean animate) {
        // Reverses onLockScreenTapToExitStart: releases the dimming suppression, stops a fade that
        // may still be running, and hides the prompt; the animate flag is not used.
        lsOverlay.BackgroundImageDimmingSuppression.removeAdvocate(this);
        guiOverlayRootView.clearAnimation();
        guiOverlayRootView.setVisibility(View.GONE);
    }

    @Override
    public void onLockScreenTapToExitStart(LockScreenExitScope exitScope) {
        lsOverlay.BackgroundImageDimmingSuppression.addAdvocate(this);
        guiOverlayRootView.setVisibility(View.VISIBLE);

        guiOverlayRootView.startAnimation(new Animation() {
            @Override
            protected void applyTransformation(
                    float interpolatedTime,
                    Transformation t) {

                super.applyTransformation(interpolatedTime, t);
                // Alpha follows the gamma-mapped progress rather than linear time, so halfway
                // through the fade the alpha is linearToGamma(0.5), not 0.5.
                t.setAlpha(ColorSpace.linearToGamma(interpolatedTime));
            }

            @Override
            public void initialize(
                    int width, int height, int parentWidth, int parentHeight) {

                super.initialize(width, height, parentWidth, parentHeight);

                // Fill before and after keep the first frame before the fade starts and the fully
                // opaque last frame after it ends, so the prompt does not jump back to its
                // unanimated alpha.
                setDuration(SCENARIO_OVERLAY_APPEARANCE_ANIM_DURATION.toLong(TimeUnit.MILLISECONDS));
                setFillEnabled(true);
                setFillBefore(true);
                setFillAfter(true);
            }
        });

        // The timeout is bound to this exit scope rather than to the decorator, tying it to one
        // tap-to-exit attempt.
        LockScreenAppEnv.get().UiHandler.postScopedDelayed(
                exitScope,
                PENDING_EXIT_TAP_TIMEOUT,
                this::onTapToExitTimeout
        );
    }
}
