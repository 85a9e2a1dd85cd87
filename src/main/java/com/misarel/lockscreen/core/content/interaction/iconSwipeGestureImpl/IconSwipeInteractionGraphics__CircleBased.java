/*
 * Draws a white circle that follows an upward swipe, springs back when the swipe is dropped, and
 * expands and fades when it completes. The constructor subscribes to the interpreter's state, and
 * each new state starts an animation through the overlay's player, using initializers that the
 * apply methods configure with a 0.333 s duration and one of three draw handlers. The ongoing and
 * dropped handlers read positions from the interpreter live, and the completed handler uses the
 * touch position cached when the gesture is performed. A lock-screen reset clears that cache and
 * picks the alpha cap for the completion circle. One static Paint is shared, and every draw sets
 * its color first.
 */
package com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.content.interaction.IconSwipeInteractionGraphics;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureConfig;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureInterpreter;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureState;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.mx.android.CanvasOps;
import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxAnimSpecs;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.vecMathUtil.Vector2fOps;
import javax.vecmath.Vector2f;

final class IconSwipeInteractionGraphics__CircleBased extends IconSwipeInteractionGraphics {
    private IconSwipeInteractionGraphics__CircleBased(InteractionGestureInterpreter gestureInterpreter) {
        super(gestureInterpreter);

        // Subscribes with this object as the scope, so the state-change handler stays tied to this
        // graphics instance.
        gestureInterpreter.State.addScopedOnChangedEventCallback(this, this::onGestureInterpreterStateChanged);
    }

    //--------------------------------------------------------------------------------------------

    private static final float MAX_CIRCLE_ALPHA = 0.5f;
    /**
     * The smallest circle is a third of the canvas width, for example about 359.6 px on a 1080 px
     * wide canvas.
     */
    private static final float MIN_CIRCLE_RADIUS_FRAC_OF_CANVAS_WIDTH = 0.333f;
    private static final boolean debugUtil_LOG_DRAW_INFO = false;

    private static final Paint sharedSolidPaint = new Paint();

    //--------------------------------------------------------------------------------------------

    @Nullable
    private Vector2f cachedInteractionGestureCompletionTouchPos;
    /**
     * Set on each reset, and it caps the completion circle's alpha; before the first reset it
     * holds the float default 0, so the completion circle would be invisible.
     */
    private float maxAlphaMult;

    /**
     * Ignores the animation position and redraws from the interpreter's current start and last
     * touch points.
     */
    private void drawOngoingGestureAnimation(Canvas canvas, Float fp01) {
        drawOngoingGestureGfx(
            canvas,
            GestureInterpreter.getLastGestureStartPos(),
            GestureInterpreter.getLastTouchPoint(),
            GestureInterpreter.getTimeSincePassedDragThreshold(),
            GestureInterpreter.getTimeSinceExitedDragThreshold()
        );
    }

    private static void drawCompletedGestureAnimationGfx(Canvas canvas, Vector2f touchPos, float maxAlphaMult, float fp01) {
        fp01 = fp.clamp01(fp01);

        float minRadius = MIN_CIRCLE_RADIUS_FRAC_OF_CANVAS_WIDTH * canvas.getWidth();
        // grows from the minimum radius to five times that size
        float circleRadius = minRadius * fp.lerp(1, 5, fp01);
        float circleAlpha = ColorSpace.linearToGamma(1 - fp01) * fp.clamp01(maxAlphaMult);

        sharedSolidPaint.setColor(ColorIntOps.withAlpha01(Color.WHITE, circleAlpha));
        CanvasOps.drawCircle(canvas, sharedSolidPaint, touchPos, circleRadius);
    }

    private static boolean drawDroppedGestureAnimationGfx(Canvas canvas, Vector2f gestureStartPos, Vector2f lastTouchPos, float fp01) {
        fp01 = fp.clamp01(fp01);

        // Slides the drawn drag point from the last touch back to the start, so at fp01 1 the drag
        // distance is zero and nothing is drawn.
        Vector2f lerpedDragPos = Vector2fOps.lerp(lastTouchPos, gestureStartPos, fp01);
        return drawOngoingGestureGfx(canvas, gestureStartPos, lerpedDragPos, null, null);
    }

    private static boolean drawOngoingGestureGfx(Canvas canvas, Vector2f gestureStartPos, Vector2f lastTouchPos, @Nullable Double tSincePassedTh, @Nullable Double tSinceExitedTh) {
        float threshold = InteractionGestureConfig.UP_DRAG_THRESHOLD_DIST;
        // Screen y grows downward, so an upward drag gives a positive distance.
        float dragDist = -1 * (lastTouchPos.y - gestureStartPos.y);

        if (dragDist <= 0) {
            return false;
        }

        float discontinuityDragDist = 0.5f * canvas.getWidth();
        float minRadius = MIN_CIRCLE_RADIUS_FRAC_OF_CANVAS_WIDTH * canvas.getWidth();

        float circleRadius;
        if (dragDist < discontinuityDragDist) {
            // For a ratio in (0, 1), cos(acos(x)) returns x, so the radius is discontinuity² /
            // dragDist; with a 1080 px canvas (discontinuity 540) a 270 px drag gives a 1080 px
            // radius, shrinking to 540 px as the drag nears 540.
            circleRadius = (float) (discontinuityDragDist / Math.cos(Math.acos(dragDist / discontinuityDragDist)));
        }
        else {
            // Past the discontinuity the radius shrinks linearly to the minimum over one more
            // discontinuity distance, reaching about 359.6 px at a 1080 px drag on a 1080 px
            // canvas.
            circleRadius = fp.lerp(
                discontinuityDragDist,
                minRadius,
                fp.clamp01((dragDist - discontinuityDragDist) / discontinuityDragDist)
            );
        }

        float circleLineX = 0.5f * canvas.getWidth();
        Vector2f circleCenterWhenDragDistIsZero = new Vector2f();
        circleCenterWhenDragDistIsZero.x = circleLineX;
        // Puts the centre one radius below the finger, so the circle's top edge sits at the touch
        // point.
        circleCenterWhenDragDistIsZero.y = lastTouchPos.y + circleRadius;

        float alpha = MAX_CIRCLE_ALPHA * ColorSpace.linearToGamma(fp.clamp01(dragDist / threshold));
        // At half the threshold distance the radius is halfway between the large radius and the
        // minimum, and the centre is halfway toward the finger; from the full threshold on, the
        // circle is minimum-sized and centred on the finger.
        float lerpFactor = fp.clamp01(Math.abs(dragDist) / threshold);
        float radius = fp.lerp(circleRadius, minRadius, lerpFactor);
        Vector2f center = Vector2fOps.lerp(circleCenterWhenDragDistIsZero, lastTouchPos, lerpFactor);

        sharedSolidPaint.setColor(ColorIntOps.withAlpha01(Color.WHITE, alpha));
        CanvasOps.drawCircle(canvas, sharedSolidPaint, center, radius);
        // Tells callers that a circle was drawn; a drag of zero or less returns false.
        return true;
    }

    /**
     * Takes its progress from the interpreter's release playback position, not from the value
     * passed in.
     */
    private void drawDroppedGestureAnimation(Canvas canvas, Float fp01) {
        drawDroppedGestureAnimationGfx(
            canvas,
            GestureInterpreter.getLastGestureStartPos(),
            GestureInterpreter.getLastTouchPoint(),
            GestureInterpreter.getCurrentReleaseAnimPlaybackPos01()
        );
    }

    private void drawCompletedGestureAnimation(Canvas canvas, Float fp01) {
        // Draws nothing unless a completion position was recorded since the last reset.
        if (cachedInteractionGestureCompletionTouchPos == null) {
            return;
        }
        drawCompletedGestureAnimationGfx(
            canvas,
            cachedInteractionGestureCompletionTouchPos,
            maxAlphaMult,
            fp01
        );
    }

    void applyOngoingGestureAnimSpecs(CanvasFxAnimSpecs specs) {
        specs.finiteDuration = TimeSpan.newSeconds(0.333f);
        specs.drawHandler = this::drawOngoingGestureAnimation;
    }

    void applyDroppedGestureAnimSpecs(CanvasFxAnimSpecs specs) {
        specs.finiteDuration = TimeSpan.newSeconds(0.333f);
        specs.drawHandler = this::drawDroppedGestureAnimation;
    }

    void applyCompletedGestureAnimSpecs(CanvasFxAnimSpecs specs) {
        specs.finiteDuration = TimeSpan.newSeconds(0.333f);
        specs.drawHandler = this::drawCompletedGestureAnimation;
    }

    //--------------------------------------------------------------------------------------------

    @Override
    protected void onInteractionGesturePerformed(TouchDragInfo touchDragInfo) {
        // Keeps the raw position of the final touch so the completion circle grows from where the
        // finger lifted.
        cachedInteractionGestureCompletionTouchPos = touchDragInfo.getLastTouch().getRawPos();
    }

    private void onGestureInterpreterStateChanged(InteractionGestureState newGestureState) {
        // DRAGGING starts the drag animation, RELEASING starts ActionEventParentScope, and
        // PENDING_ACTIVATION starts the release animation, while any other state starts nothing.
        switch (newGestureState) {
            case DRAGGING:
                FxAnimPlayer.playNewAnim(new CircleBasedDragAnimInitializer(this));
                break;

            case RELEASING:
                FxAnimPlayer.playNewAnim(new ActionEventParentScope(this));
                break;

            case PENDING_ACTIVATION:
                FxAnimPlayer.playNewAnim(new CircleBasedReleaseAnimInitializer(this));
                break;

            default:
        }
    }

    @Override
    public void onLockScreenReset(boolean animate) {
        super.onLockScreenReset(animate);

        cachedInteractionGestureCompletionTouchPos = null;
        // Halves the completion circle's alpha cap to MAX_CIRCLE_ALPHA while a passcode prompt is
        // pending, and otherwise allows full alpha.
        maxAlphaMult = LsOverlay.isPassCodePromptPending() ? MAX_CIRCLE_ALPHA : 1;
    }

    @InvokeOnInit.Late
    private static void onInit() {
        InteractionGestureInterpreter.InstanceCreated.addCallback(interpreter -> {
            // Attaches only when circle graphics are selected; the constructor hooks this object to
            // the interpreter's state.
            if (InteractionGestureConfig.SelectedGraphicsImpl.get() == InteractionGestureConfig.GraphicsImpl.CIRCLE_BASED) {
                new IconSwipeInteractionGraphics__CircleBased(interpreter);
            }
        });
    }
}
