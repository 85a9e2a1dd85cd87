/*
 * Implements an unlock gesture that accepts a drag starting anywhere on the screen and moving in
 * any direction. It counts as an unlock once the drag's net distance reaches the shared
 * drag-distance threshold. It declares no layout, draws nothing itself, and ignores every gesture
 * lifecycle callback. For this gesture the visible feedback comes from PostUnlockExpandingCircle,
 * which attaches only to interpreters using this class.
 */
package com.misarel.lockscreen.core.unlockGesture;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.UnlockInputConfig;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;

public final class AnyDirectionSwipeUnlockGestureSystem extends UnlockGestureSystemBase<UnlockInputConfig.AnyDirectionSwipe>
{

    public AnyDirectionSwipeUnlockGestureSystem(Context pContext, UnlockInputConfig.AnyDirectionSwipe pInputConfig) { super(pContext, pInputConfig); }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onInitialize(Context pContext, UnlockInputConfig.AnyDirectionSwipe pInputConfig) {}

    @Nullable
    @Override
    protected Integer declareLayoutResId() {
        // No layout resource is declared, so this gesture contributes no views of its own.
        return null;
    }

    @Nullable
    @Override
    public Float getPostUnlockAnimationDuration() {
        // No duration is given here; PostUnlockExpandingCircle declares the exit animation length
        // for this gesture through onLockScreenExitCommit.
        return null;
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onDraw(Canvas pCanvas) {
    }

    @Override
    public boolean isPastUnlockingThreshold(TouchDragInfo pOngoingGestureInfo) {
        // Only net distance is compared, never direction, and reaching the threshold exactly
        // already counts as past it.
        return pOngoingGestureInfo.getNettoDist() >= LockScreenConst.UnlockingGesture.DRAG_DISTANCE_THRESHOLD;
    }

    @Override
    public boolean isValidInitialTouchPos(float pPosX, float pPosY) {
        // Every start position is accepted, so no screen region is excluded from starting this
        // gesture.
        return true;
    }

    @Override
    public boolean isValidOngoingTouchPos(float pPosX, float pPosY) {
        return true;
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onGestureStarted(TouchDragInfo pOngoingGestureInfo) {}

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onGestureUpdated(TouchDragInfo pOngoingGestureInfo) {}

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onGestureCancelled(TouchDragInfo pOngoingGestureInfo) {}

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onGesturePerformed(TouchDragInfo pOngoingGestureInfo) {}

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onReset() {}

    @Override
    public String getGestureDebugLabel() {
        return "ANY_DIRECTION_SWIPE_UNLOCK";
    }

    @Override
    public int getUnifiedGesturePanePriority() {
        // The slider gesture returns 5 from the same method.
        return 2;
    }

}
