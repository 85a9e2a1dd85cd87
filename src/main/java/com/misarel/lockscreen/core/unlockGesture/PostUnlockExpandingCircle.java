/*
 * Draws a white circle that expands and fades out from the touch start point once an any-direction
 * swipe unlock is performed. One instance is created for each gesture interpreter whose gesture
 * system is AnyDirectionSwipeUnlockGestureSystem. It draws through a canvas drawer placed in the
 * overlay's FX panel. The performed-gesture callback stores the final drag info, which enables
 * both the per-frame progress update and the drawing. A lock screen reset clears that info and the
 * progress again, and the exit commit declares how long the animation lasts.
 */
package com.misarel.lockscreen.core.unlockGesture;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.android.CanvasOps;
import com.misarel.mx.android.ImmutableColor;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxDrawer;
import com.misarel.mx.java.SystemOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import javax.vecmath.Vector2f;

final class PostUnlockExpandingCircle
        extends LockScreenComponentEntity
        implements LockScreenGuiUpdateListener
{

    ///////////////////
    // STATIC FIELDS //
    ///////////////////

    private static final float MAX_CIRCLE_SCALE = 5.0f;

    /**
     * Progress units per second; one full animation lasts 1 / ANIM_SPEED seconds.
     */
    private static final float ANIM_SPEED = LockScreenConst.COMMON_EXIT_ANIM_SPEED;

    //////////////////////////////
    // MEMBER FIELDS            //
    //////////////////////////////

    private final UnlockGestureInterpreter gestureInterpreter;
    private final CanvasFxDrawer canvasDrawer;
    private final Paint circlePaint;

    private double tLastGuiUpdate;

    @Nullable
    private TouchDragInfo finalDragGestureInfo;
    /**
     * Animation progress, kept in the range 0 to 1 by clamping in onLockScreenPresentationUpdate.
     */
    private float currentLerpParam;

    ///////////////////
    // CONSTRUCTORS  //
    ///////////////////

    private PostUnlockExpandingCircle(UnlockGestureInterpreter pGestureInterpreter) {
        // The component is bound to the interpreter's overlay, then re-parented to the overlay's
        // root view scope.
        super(pGestureInterpreter.AssociatedOverlay);
        LockScreenOverlay associatedOverlay = pGestureInterpreter.AssociatedOverlay;
        overwriteParent(associatedOverlay.RootViewScope);

        gestureInterpreter = pGestureInterpreter;
        circlePaint = new Paint();
        canvasDrawer = new CanvasFxDrawer() {
            @Override
            protected void onDraw(Canvas pCanvas) {
                PostUnlockExpandingCircle.this.onDraw(pCanvas);
            }
        };
        // The drawer forwards its drawing to this instance's onDraw.
        associatedOverlay.FxPanel.addAtDepth(canvasDrawer, 0, null);

        pGestureInterpreter.GesturePerformed.addCallback(this::onUnlockGesturePerformed);

        onLockScreenReset();
    }

    /////////////////////////////
    // PRIVATE STATIC METHODS  //
    /////////////////////////////

    @InvokeOnInit.Late
    private static void onInit() {
        UnlockGestureInterpreter.InstanceCreated.addCallback(
                (Action1<UnlockGestureInterpreter>) newGestureInterpreter -> {
                    // The circle is only created for the any-direction swipe; the slider system
                    // draws its own post-unlock graphics.
                    if (newGestureInterpreter.getGestureSystemClass() == AnyDirectionSwipeUnlockGestureSystem.class) {
                        // The instance is not stored, but it remains referenced by the
                        // GesturePerformed callback and by the drawer added to the FX panel.
                        new PostUnlockExpandingCircle(newGestureInterpreter);
                    }
                });
    }

    //////////////////////////////
    // PUBLIC METHODS           //
    //////////////////////////////

    @Override
    public void onLockScreenExitCommit(LockScreenExitScope pExitScope) {
        // For example, an ANIM_SPEED of 2 declares an exit animation of 0.5 seconds, matching the
        // time the lerp parameter needs to climb from 0 to 1.
        pExitScope.declareExitAnimDurationInSeconds((1.0f / ANIM_SPEED));
    }

    @Override
    public void onLockScreenPresentationUpdate(double pDeltaTimeInSeconds) {
        // Nothing advances until a gesture has been performed.
        if (finalDragGestureInfo == null) {
            return;
        }

        // Once progress has reached exactly 1, which clamping guarantees eventually, later frames
        // do no work.
        if (currentLerpParam == 1.0f) {
            return;
        }

        // For example, with a speed of 2 and a 0.016 s frame, progress grows by 0.032, so it
        // reaches 1 after about 31 frames; the double result is narrowed back to float.
        currentLerpParam += ANIM_SPEED * pDeltaTimeInSeconds;
        currentLerpParam = fp.clamp01(currentLerpParam);
    }

    @Override
    public void onLockScreenReset(boolean shouldAnimate) {
        // Clearing the stored gesture stops both updating and drawing until the next unlock, and
        // the invalidate removes any circle already drawn.
        currentLerpParam = 0.0f;
        finalDragGestureInfo = null;
        canvasDrawer.invalidate();
    }

    ///////////////////////////////
    // PRIVATE METHODS           //
    ///////////////////////////////

    private void onUnlockGesturePerformed(TouchDragInfo pFinalDragGestureInfo) {
        // Storing the gesture info is what switches on the animation and the drawing.
        finalDragGestureInfo = pFinalDragGestureInfo;
        tLastGuiUpdate = SystemOps.currentTimeInSeconds();
        canvasDrawer.invalidate();
    }

    private void onDraw(Canvas pCanvas) {
        if (this.hasDisposalStarted()) {
            // Disposal has started; nothing is drawn anymore.
            return;
        }

        if (finalDragGestureInfo == null) {
            return;
        }

        // The base radius is the threshold constant itself, not the distance actually dragged.
        float nettoDragDist = LockScreenConst.UnlockingGesture.DRAG_DISTANCE_THRESHOLD;
        // The scale grows from 1 to MAX_CIRCLE_SCALE; at progress 0.5 it is 3, so the radius is
        // three times the threshold.
        float currentCircleScale = fp.lerp(1.0f, MAX_CIRCLE_SCALE, currentLerpParam);
        float currentCircleRadius = nettoDragDist * currentCircleScale;

        // The fade from opaque white to fully transparent white follows the gamma-corrected
        // progress rather than the linear progress.
        float gammaCorrectedLerpParam = ColorSpace.linearToGamma(currentLerpParam);
        ImmutableColor circleColor = ImmutableColor.lerp(
                ImmutableColor.WHITE,
                ImmutableColor.newFromRGBA(1.0f, 1.0f, 1.0f, 0.0f),
                gammaCorrectedLerpParam
        );
        circlePaint.setColor(circleColor.toInt());

        // The circle is centred on the raw start position of the drag, not on where the drag
        // ended.
        Vector2f startTouchPos = finalDragGestureInfo.getStartTouch().getRawPos();
        CanvasOps.drawCircle(pCanvas, circlePaint, startTouchPos, currentCircleRadius);

        // Since this is an animation, request another redraw as well.
        canvasDrawer.invalidate();
    }

}
