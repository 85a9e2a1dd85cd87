/*
 * Drives the upper widget pane's alpha toward a target that depends on the lock screen's state,
 * stepping it on each presentation update, and supports a one-shot instant hide. Each overlay gets
 * an instance that finds the pane and listens on the overlay's event bus for the hide signal. The
 * instance declares its fade duration when exit is committed. The alpha is stepped in linear space
 * at a fixed speed and written to the pane in gamma space.
 */
package com.misarel.lockscreen.core.widgetPaneAnimation;

import android.view.View;

import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.lockscreen.core.instance.LockScreenOps;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;

final class UpperWidgetGroupVisibilityAnimator extends LockScreenComponentEntity implements LockScreenGuiUpdateListener {

    private static final float ANIM_SPEED = LockScreenConst.COMMON_EXIT_ANIM_SPEED;

    private static final LogPolicy DEFAULT_LOG_POLICY = LogPolicy.WARNINGS_AND_ERRORS_ONLY;

    private static @InvokeOnInit.Early void onInit() {
        LockScreenOverlay.Created.addCallback(UpperWidgetGroupVisibilityAnimator::new);
    }

    private final LockScreenOverlay lockScreen;
    private final View targetPane;
    private float currentAlpha_linearSpace;
    /**
     * Set by the event-bus signal and consumed by the next presentation update, which jumps the
     * alpha straight to zero.
     */
    private boolean isInstantHidePending;

    private UpperWidgetGroupVisibilityAnimator(LockScreenOverlay lockScreen) {
        super(lockScreen);

        this._Log.setPolicy(DEFAULT_LOG_POLICY);

        this.lockScreen = lockScreen;
        this.currentAlpha_linearSpace = 1.0f;
        this.targetPane = ViewOps.findViewFrom(lockScreen.getRootPanel(), R.id.upperWidgetPane);

        lockScreen.CommonEventBus.addCallback(InstantWidgetHidePromptSignal.class, this::onInstantHidePromptSignal);
    }

    private void onInstantHidePromptSignal(InstantWidgetHidePromptSignal arg) {
        this.isInstantHidePending = true;
    }

    @Override
    public void onLockScreenExitCommit(LockScreenExitScope exitScope) {
        // 1 / ANIM_SPEED seconds covers a full fade from 1 to 0 at this speed.
        exitScope.declareExitAnimDurationInSeconds(1.0f / ANIM_SPEED);
    }

    /**
     * The checks run in priority order: the hide condition beats both dimming reasons, and an
     * active tutorial and dimming advocates give the same value.
     */
    private float evaluateTargetAlpha() {
        if(LockScreenOps.shouldHideWidgetsForCurrentState(this.lockScreen)) return 0.0f;
        else if(this.lockScreen.getCurrentFirstUnlockTutorialState().impliesIsActive()) return LockScreenConst.COMMON_WIDGET_DIMMING_VALUE;
        else if(this.lockScreen.WidgetDimming.HasAdvocates.get()) return LockScreenConst.COMMON_WIDGET_DIMMING_VALUE;
        else return 1.0f;
    }

    @Override
    public void onLockScreenPresentationUpdate(double dt) {
        // The chosen target is in gamma space; converting it lets the step below compare and move
        // in linear space.
        final float targetAlpha_linearSpace = ColorSpace.gammaToLinear(this.evaluateTargetAlpha());

        // Once the alpha has settled and no instant hide is pending, the view write and the log
        // line are both skipped.
        if(this.currentAlpha_linearSpace == targetAlpha_linearSpace && !this.isInstantHidePending) return;

        float alpha_linearSpace;
        // An instant hide zeroes the alpha this frame whatever the target is. If the target is not
        // zero, later updates fade the alpha back toward it.
        if(this.isInstantHidePending) {
            this.isInstantHidePending = false;
            alpha_linearSpace = 0.0f;
        }
        else {
            // The alpha moves ANIM_SPEED * dt per update in the direction of the target. For
            // example, a speed of 3 with dt 0.02 lowers the alpha from 1 to 0.94.
            alpha_linearSpace = (float) (this.currentAlpha_linearSpace + Math.signum(targetAlpha_linearSpace - this.currentAlpha_linearSpace) * ANIM_SPEED * dt);

            // Whether the target lies above or below the current value decides which of the two
            // calls combines the stepped value with the target.
            if(targetAlpha_linearSpace > this.currentAlpha_linearSpace) alpha_linearSpace = fp.min(alpha_linearSpace, targetAlpha_linearSpace);
            else alpha_linearSpace = fp.max(alpha_linearSpace, targetAlpha_linearSpace);
        }

        // The alpha is stored in linear space, so the next update's equality check and step stay
        // in the same space as the target.
        this.currentAlpha_linearSpace = alpha_linearSpace;

        final float alpha_gammaSpace = ColorSpace.linearToGamma(alpha_linearSpace);
        this._Log.d("onGuiUpdate() --> currentAlpha_gammaSpace: " + alpha_gammaSpace);
        this.targetPane.setAlpha(alpha_gammaSpace);
    }

}
