/*
 * Lock screen layer that blocks touch input to its children while the first-unlock tutorial is
 * active. A cached flag is recomputed on attach, on detach and on each tutorial state commit.
 * onInterceptTouchEvent reads that flag, so touches are taken by this layout instead of reaching a
 * child.
 */
package com.misarel.lockscreen.core.instance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LockScreenForegroundLayout extends LockScreenComponentLayout {
    private boolean isChildViewTouchEnabled = true;

    public LockScreenForegroundLayout(@NonNull Context context) {
        super(context);
    }

    public LockScreenForegroundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenForegroundLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When not attached, child touches are always allowed. When attached, they are allowed unless
     * the current tutorial state implies that it is active.
     */
    private boolean evaluateCanChildViewReceiveTouchEvents() {
        if (!super.isAttachedToLockScreen()) {
            return true;
        }

        var firstUnlockTutorialState = getParentLockScreen().getCurrentFirstUnlockTutorialState();

        return !firstUnlockTutorialState.impliesIsActive();
    }

    private void updateCanChildViewReceiveTouchEvents() {
        this.isChildViewTouchEnabled = evaluateCanChildViewReceiveTouchEvents();
    }

    @Override
    public void onLockScreenFirstUnlockTutorialStateChangeCommit(FirstUnlockTutorialState newState) {
        updateCanChildViewReceiveTouchEvents();
    }

    @Override
    protected void onAttachedToLockScreen() {
        super.onAttachedToLockScreen();
        updateCanChildViewReceiveTouchEvents();
    }

    @Override
    protected void onDetachedFromLockScreen() {
        updateCanChildViewReceiveTouchEvents();
    }

    /**
     * Returning true intercepts the gesture, so children get no events while the flag is false.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isChildViewTouchEnabled) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
