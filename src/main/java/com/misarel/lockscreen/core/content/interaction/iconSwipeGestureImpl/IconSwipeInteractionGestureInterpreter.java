/*
 * Decides when an upward swipe starting near the bottom of the lock screen counts as the
 * icon-swipe unlock gesture, for the base interpreter to use. Every threshold test projects the
 * drag's net delta onto a fixed upward line whose length is the shared up-drag threshold distance,
 * then compares lengths: the full length for activation and dimming, a tenth of it for hiding
 * widgets. The gesture is offered only in icon-swipe mode, outside the first-unlock tutorial, and
 * in two UI stages. One interpreter is built for each layout environment through a callback
 * registered at late init.
 */
package com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl;

import android.content.Context;
import android.view.View;

import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureConfig;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureInterpreter;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.vecMathUtil.Vector2fOps;
import javax.vecmath.Vector2f;
import com.misarel.sdk.androidlib.DimensValue;

public final class IconSwipeInteractionGestureInterpreter extends InteractionGestureInterpreter {
    protected IconSwipeInteractionGestureInterpreter(LockScreenAdLayoutEnvironment lsAdLayoutEnv) {
        super(lsAdLayoutEnv);
    }

    //--------------------------------------------------------------------------------------------

    private static final DimensValue GESTURE_INIT_AREA_HEIGHT = DimensValue.dp(80);

    private static final float CAP_TRANSLATION_TO_THRESHOLD_PADDING = -5;

    /**
     * Points straight up, since screen y grows downward, and its length equals the up-drag
     * threshold distance.
     */
    private static final Vector2f TRANSLATION_LINE = new Vector2f(0, -InteractionGestureConfig.UP_DRAG_THRESHOLD_DIST);

    /**
     * Projects the net drag delta onto the upward line, so sideways movement adds nothing to the
     * thresholds below.
     */
    private static Vector2f computeTranslationAlongTranslationLine(TouchDragInfo ongoingGestureInfo) {
        return Vector2fOps.projectionOnAxis(ongoingGestureInfo.getNettoDelta(), TRANSLATION_LINE);
    }

    //--------------------------------------------------------------------------------------------

    @Override
    public boolean isGestureEnabled() {
        // The gesture is off unless icon-swipe mode is configured, the first-unlock tutorial is
        // inactive, and the UI stage is IDLE or UNLOCK_INPUT_PAST_THRESHOLD.
        if (getParentLockScreen().getCurrentlyConfiguredInteractionMode() != LockScreenConfiguration.InteractionMode.ICON_SWIPE) {
            return false;
        }
        else if (getParentLockScreen().getCurrentFirstUnlockTutorialState().impliesIsActive()) {
            return false;
        }
        else {
            switch (getParentLockScreen().getCurrentUiStage()) {
                case IDLE:
                case UNLOCK_INPUT_PAST_THRESHOLD:
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    protected boolean isPastActivationThreshold(TouchDragInfo ongoingGestureInfo) {
        Vector2f translation = computeTranslationAlongTranslationLine(ongoingGestureInfo);
        Vector2f translationLine = TRANSLATION_LINE;
        // The dot product's sign turns the length into a signed upward distance, so downward drags
        // never activate, and the negative padding makes activation trigger 5 units early; with a
        // threshold of 200 an upward drag must exceed 195.
        return (Math.signum(Vector2fOps.dotProduct(translation, translationLine)) * translation.length() > translationLine.length() + CAP_TRANSLATION_TO_THRESHOLD_PADDING);
    }

    @Override
    protected boolean isPastBackgroundImageDimmingThreshold(TouchDragInfo ongoingGestureInfo) {
        Vector2f translation = computeTranslationAlongTranslationLine(ongoingGestureInfo);
        Vector2f translationLine = TRANSLATION_LINE;
        // Uses the unsigned length with no padding, so a long enough downward drag also passes
        // this test.
        return translation.length() > translationLine.length();
    }

    @Override
    protected boolean isPastWidgetHidingThreshold(TouchDragInfo ongoingGestureInfo) {
        Vector2f translation = computeTranslationAlongTranslationLine(ongoingGestureInfo);
        Vector2f translationLine = TRANSLATION_LINE;
        float mag = 0.1f;
        // Passes after a tenth of the threshold distance; with a threshold of 200 that is a drag
        // of more than 20 along the line.
        return translation.length() > mag * translationLine.length();
    }

    @Override
    protected boolean isValidGestureTouchInputStart(View eventView, TouchInfo touchInfo) {
        Context context = getParentLockScreen().getContext();
        // The touch must start within the bottom 80 dp of the view, converted to pixels for this
        // context, so taller views move the start area down with their lower edge.
        return touchInfo.getRawPosY() >= eventView.getY() + eventView.getHeight() - GESTURE_INIT_AREA_HEIGHT.roundToPx(context);
    }

    @Override
    protected boolean isValidGestureTouchInputProgress(View eventView, TouchDragInfo touchDragInfo) {
        // Once started, no drag movement or release point is rejected here.
        return true;
    }

    @Override
    protected boolean isValidGestureTouchInputEnd(View eventView, TouchDragInfo touchDragInfo) {
        return true;
    }

    //--------------------------------------------------------------------------------------------

    @Override
    public String getGestureLabel() {
        return "INTERACTION_ICON_PULL_UP";
    }

    @Override
    public int getGesturePriorityLevel() {
        // Compared against the other gesture interpreters' levels.
        return 4;
    }

    @Override
    public boolean disqualifiesRemainingGesturesIfHasHighestPriority() {
        // When this gesture has the highest priority, the others still in contention are dropped.
        return true;
    }

    //--------------------------------------------------------------------------------------------

    @InvokeOnInit.Late
    private static void onInit() {
        // Each time a layout environment is created, the constructor runs with that environment
        // and builds an interpreter for it.
        LockScreenAdLayoutEnvironment.Created.addCallback(IconSwipeInteractionGestureInterpreter::new);
    }
}
