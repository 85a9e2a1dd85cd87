/*
 * Draws a brief expanding, fading circle over the like button whenever a like toggle is signalled.
 * One instance is created for each LockScreenAdLayoutEnvironment at init. It hooks a
 * CanvasFxDrawer into the overlay's FX panel and drives a FloatAnimator from the overlay's
 * per-frame delta time. A FeaturedAdLikeTogglePress captures the button's on-screen bounds and
 * restarts the animator from 0 toward 1. Each value change invalidates the drawer, and onDraw
 * renders until the target is reached. Destruction removes the drawer through the stored removal
 * action.
 */
package com.misarel.lockscreen.core.content.interaction;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.mx.android.ImmutableColor;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxDrawer;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.timeHandling.FloatAnimator;

final class LikeButtonTapAnimation
  extends LockScreenComponentEntity
{
  private final CanvasFxDrawer canvasDrawer;
  /**
   * Filled by addAtDepth with the action that detaches canvasDrawer; onDestroyEnded invokes it and
   * then clears it.
   */
  private final Property<Action> removeCanvasDrawer;

  private final FloatAnimator  lerpParamAnimator;
  private final Paint         circlePaint;
  /**
   * Null until the first toggle signal arrives; afterwards it selects green for liked and red for
   * unliked.
   */
  private       Boolean       lastReceivedLikeButtonState;
  /**
   * Reused buffer for the pressed button's global visible rect, rewritten on every signal.
   */
  private final Rect          likeButtonBoundsRect;

  private
  LikeButtonTapAnimation(final LockScreenAdLayoutEnvironment lsAdLayoutEnv)
  {
    super(lsAdLayoutEnv.getLockScreenOverlay());
    {
      final LockScreenOverlay lockScreenOverlay = lsAdLayoutEnv.getLockScreenOverlay();
      {
        this.overwriteParent(lockScreenOverlay.RootViewScope); // Virtual view hierachy.

        // Set up canvas FX.
        {
          this.canvasDrawer = new CanvasFxDrawer() {

              @Override
              protected void
              onDraw(Canvas canvas)
              {
                LikeButtonTapAnimation.this.onDraw(canvas);
              }
            };

          removeCanvasDrawer = Property.newNullable();
          lockScreenOverlay.FxPanel.addAtDepth(canvasDrawer, -25, removeCanvasDrawer);
        }

        // Set up lerp animator. Fixed initial value
        // to avoid instant visibility at start.
        {
          this.lerpParamAnimator =
              FloatAnimator.constructNew()
                .setInitialChangeRate(9f)
                .setInitialValue     (1f)
                .setInitialTargetValue(1f)
                .instantiate();

          this.lerpParamAnimator.CurrentValue.addOnChangedEventCallback((currentAnimValue) -> {

            this.onCurrentValueChanged(currentAnimValue); });

          // Without this per-frame advance the animator would never move toward its target, and
          // the circle would never finish fading.
          lockScreenOverlay.GuiUpdater.DeltaTimePassed.addCallback(

            (Action1<Double>) (deltaTime) -> this.lerpParamAnimator.advanceTime(deltaTime));
        }
      }

      // Set up painter and buffers.
      {
        this.circlePaint       = new Paint();

        this.likeButtonBoundsRect = new Rect();
      }

      this.getParentLockScreen().getEventBus().addScopedCallback(
        this,
        LockScreenSignal.FeaturedAdLikeTogglePress.class,

        (likeButtonTapped) -> this.onLikeButtonStateChanged(likeButtonTapped));
    }
  }

  private void
  onCurrentValueChanged(Float currentAnimValue)
  {
    this.onLerpParamAnimatorValueChanged();
  }

  private void
  onDraw(final Canvas canvas)
  {
    // Before any signal the animator sits at its target of 1, so this return also keeps the
    // still-null like state from being read.
    if (this.lerpParamAnimator.hasReachedTargetValue())
      return;

    // The radius scales from half to 1.75 times the button's shorter side. For a 100x80 px button
    // it grows from 40 px at value 0 to 140 px at value 1.
    final float radius = Math.min(likeButtonBoundsRect.width(), likeButtonBoundsRect.height()) *

      fp.lerp(0.5f, 1.75f, this.lerpParamAnimator.getCurrentValue());

    // The tint lies two thirds of the way from white to green or red. Its alpha is 0.25 at value 0
    // and falls to 0 at value 1, shaped by linearToGamma.
    final ImmutableColor color =
      ImmutableColor.lerp(ImmutableColor.WHITE, this.lastReceivedLikeButtonState ? ImmutableColor.GREEN : ImmutableColor.RED, 2f/3f)
        .withAlpha(0.25f * ColorSpace.linearToGamma(1f - this.lerpParamAnimator.getCurrentValue()));

    this.circlePaint.setColor(color.toInt());

    canvas.drawCircle(likeButtonBoundsRect.centerX(), likeButtonBoundsRect.centerY(), radius, this.circlePaint);
  }

  @Override
  protected void
  onDestroyEnded()
  {
    super.onDestroyEnded();

    // Runs the removal action that addAtDepth stored, then drops the reference to it.
    this.removeCanvasDrawer.get().invoke();
    this.removeCanvasDrawer.set(null);
  }


  @InvokeOnInit.Late
  private static void
  onInit()
  {
    // The new instance is not stored here; its registrations with the overlay and the event bus
    // are what keep it working.
    LockScreenAdLayoutEnvironment.Created.addCallback((Action1<LockScreenAdLayoutEnvironment>) (lsAdLayoutEnv) -> new LikeButtonTapAnimation(lsAdLayoutEnv));
  }

  private void
  onLerpParamAnimatorValueChanged()
  {
    this.canvasDrawer.invalidate();
  }


  private void
  onLikeButtonStateChanged(final LockScreenSignal.FeaturedAdLikeTogglePress likeToggle)
  {
    // getGlobalVisibleRect writes the pressed view's visible area in window-global coordinates
    // into the reused rect.
    likeToggle.pressedToggleView.getGlobalVisibleRect(this.likeButtonBoundsRect);

    this.lerpParamAnimator.setTargetValue(1f);
    // Resetting to 0 with a target of 1 restarts the animation, even if an earlier one is still
    // running.
    this.lerpParamAnimator.setCurrentValue(0f, true);
    this.lastReceivedLikeButtonState = likeToggle.newLikeStateValue;
  }
}
