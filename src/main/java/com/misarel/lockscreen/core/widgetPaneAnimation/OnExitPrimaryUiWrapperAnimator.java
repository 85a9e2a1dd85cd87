/*
 * Fades the primary UI wrapper and both black bars out when the lock screen exit animation starts.
 * Each overlay gets an instance holding a current and a target alpha. The exit-start callback
 * drops the target to zero, and the exit-commit callback declares how long the fade needs. Every
 * presentation update steps the current alpha toward the target at a fixed speed and applies it,
 * converted to gamma space, to all three views.
 */
package com.misarel.lockscreen.core.widgetPaneAnimation;

import android.view.View;

import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;

final class OnExitPrimaryUiWrapperAnimator extends LockScreenComponentEntity implements LockScreenGuiUpdateListener {

    private static final float ANIM_SPEED = LockScreenConst.COMMON_EXIT_ANIM_SPEED;

    private static @InvokeOnInit.Early void onInit() {
        LockScreenOverlay.Created.addCallback(OnExitPrimaryUiWrapperAnimator::new);
    }

    private final View[] affectedViews;
    private float currentAlpha;
    private float targetAlpha;
    private double tLastGuiUpdate;

    private OnExitPrimaryUiWrapperAnimator(LockScreenOverlay lockScreen) {
        super(lockScreen);

        this.overwriteParent(lockScreen.RootViewScope);

        // All three views fade together from the same alpha value.
        this.affectedViews = new View[] {
            lockScreen.findViewById(LockScreenConst.LayoutIDs.PRIMARY_UI_PANE_WRAPPER),
            lockScreen.findViewById(R.id.upperAutoStretchingBlackBar),
            lockScreen.findViewById(R.id.lowerAutoStretchingBlackBar)
        };

        this.currentAlpha = 1.0f;
        this.targetAlpha = 1.0f;
    }

    @Override
    public void onLockScreenExitAnimStart(TimeSpan duration) {
        this.targetAlpha = 0.0f;
    }

    @Override
    public void onLockScreenExitCommit(LockScreenExitScope exitScope) {
        // 1 / ANIM_SPEED seconds is exactly the time a full ramp from 1 to 0 takes at ANIM_SPEED
        // per second.
        exitScope.declareExitAnimDurationInSeconds(1.0f / ANIM_SPEED);
    }

    @Override
    public void onLockScreenPresentationUpdate(double dt) {
        if (this.currentAlpha != this.targetAlpha) {
            // Signum picks the direction and the step is ANIM_SPEED * dt whatever the distance.
            // For example, a speed of 3 with dt 0.02 takes alpha from 1 to 0.94 in one update.
            this.currentAlpha = fp.clamp01((float) (this.currentAlpha + Math.signum(this.targetAlpha - this.currentAlpha) * ANIM_SPEED * dt));
        }

        // The alpha is stepped in linear space and converted for display, so the visible fade is
        // not linear. This runs on every update, even once the alpha has settled.
        for(View view : this.affectedViews) view.setAlpha(ColorSpace.linearToGamma(this.currentAlpha));
    }

}
