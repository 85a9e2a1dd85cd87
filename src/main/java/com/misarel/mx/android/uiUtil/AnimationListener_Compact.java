package com.misarel.mx.android.uiUtil;

import android.view.animation.Animation;

/**
 * AnimationListener with empty bodies, so a caller overrides only the callbacks it needs.
 */
public abstract class AnimationListener_Compact implements Animation.AnimationListener {

    /**
     * Empty bodies: overriding one needs no call to super.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
