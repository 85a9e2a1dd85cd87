/*
 * Draws icon-swipe feedback by moving and fading one full-size overlay view instead of painting
 * shapes. Each gesture interpreter state change starts a canvas animation through an initializer
 * object, and that animation's draw handler sets the overlay's visibility, alpha and vertical
 * translation on every frame. During a drag the visible part rises from the bottom edge and grows
 * with the upward drag distance, and it runs a timed grow or shrink when the drag threshold is
 * crossed. When the gesture completes, content that needs a view tap gets the overlay shown in
 * full, and other content gets a white fill over the canvas. activeInteractionOverlay is shared by
 * all draw methods and is reassigned whenever the content or the interpreter state changes.
 */
package com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.interaction.IconSwipeInteractionGraphics;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureConfig;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureInterpreter;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureState;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.uiUtil.NonTouchConsumingMaterialRippleLayout;
import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxAnimSpecs;
import com.misarel.mx.java.BoolComparison;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.dp;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.vecMathUtil.Vector2fOps;
import javax.vecmath.Vector2f;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 Icon swipe interaction graphics that drive a full-screen overlay view
 while the gesture is in progress.
 */
final class IconSwipeInteractionGraphics__OverlayBased extends IconSwipeInteractionGraphics
{

  // region Configuration

  // Paint for the solid fill drawn when a gesture completes
  private static final Paint sharedSolidPaint = new Paint();

  /**
   * Upper bound for every overlay alpha set here; drag alpha, completion fill alpha and the
   * shown-in-full case all scale by it.
   */
  private static final float MAX_OVERLAY_ALPHA = 1f;

  /**
   * Seconds for the threshold grow/shrink and for both pass-code fades; the interpreter's elapsed
   * times are divided by it, so they must use the same unit.
   */
  private static final float THRESHOLD_ENTER_EXIT_ANIM_DURATION = 0.167f;

  // endregion


  // region Members

  private View immediateInteractionOverlay;
  private       NonTouchConsumingMaterialRippleLayout tapOnContentViewInteractionOverlay_matRippleLayout;

  /**
   * Either null or immediateInteractionOverlay; every draw path checks for null and draws nothing
   * in that case, so no content means no overlay feedback.
   */
  private View activeInteractionOverlay;

  // endregion


  // region Overlay control

  private static void resetInteractionOverlayState(@NonNull final View subject)
  {
    // Hidden, transparent and untranslated is the neutral state that both the IDLE reset and the
    // reassignment reset rely on.
    subject.setVisibility(GONE);
    subject.setAlpha(0f);
    subject.setTranslationY(0);
  }

  private void resetInteractionOverlays()
  {
    // Only one overlay exists, so resetting it covers whatever activeInteractionOverlay currently
    // points to.
    resetInteractionOverlayState(immediateInteractionOverlay);
  }

  private void autoAssignActiveInteractionOverlay()
  {
    // Kept so the reset below runs only when the assignment actually changes.
    final View previouslyActiveOverlay = activeInteractionOverlay;
    activeInteractionOverlay = null;

    // The overlay is assigned only when content exists and either a pass-code prompt is pending or
    // the content does not need a view tap; otherwise it stays null.
    if (AdLayoutEnv.getActiveContent() != null)
    {
      if (GestureInterpreter.Overlay.isPassCodePromptPending())
      {
        activeInteractionOverlay = immediateInteractionOverlay;
      }
      else if (!AdLayoutEnv.getActiveContent().requiresViewTapToInteract())
      {
        activeInteractionOverlay = immediateInteractionOverlay;
      }
    }

    // The overlay is reset only when the assignment changes, so an overlay that stays assigned
    // keeps its current alpha and translation mid-animation.
    if ((previouslyActiveOverlay != null) && (previouslyActiveOverlay != activeInteractionOverlay))
    {
      resetInteractionOverlayState(previouslyActiveOverlay);
      if (activeInteractionOverlay != null) { resetInteractionOverlayState(activeInteractionOverlay); }
    }

    // This makes the overlay visible, but after a reset its alpha is 0, so nothing shows until a
    // draw handler sets an alpha.
    if (activeInteractionOverlay != null) { activeInteractionOverlay.setVisibility(VISIBLE); }
  }

  private void onActiveContentChanged(@NonNull LockScreenSignal.FeaturedAdTransitionCommit transition)
  {
    // The transition details are not needed; only the new content's requirements matter, and they
    // are read again.
    autoAssignActiveInteractionOverlay();
  }

  // endregion


  // region Internal helpers

  private static void drawCompletedGestureAnimationGfx(
    @NonNull final Canvas canvas, @Nullable final View iOverlay,
    final boolean requiresViewTapToInteract, final float alphaMultiplier,
    final float fillCompletionPos_01)
  {
    // Tap-to-interact content keeps the overlay fully shown at rest; other content hides it and
    // paints white instead, with alpha going from 0 at fill position 0 to alphaMultiplier at
    // position 1.
    if (requiresViewTapToInteract)
    {
      if (iOverlay != null)
      {
        iOverlay.setVisibility(VISIBLE);
        iOverlay.setAlpha(MAX_OVERLAY_ALPHA);
        iOverlay.setTranslationY(0);
      }
    }
    else
    {
      if (iOverlay != null) { iOverlay.setVisibility(GONE); }

      // The paint is static and shared by all instances, so its colour is set again on every call
      // before drawing.
      sharedSolidPaint.setColor(ColorIntOps.withAlpha01(Color.WHITE, ColorSpace.linearToGamma(fillCompletionPos_01) * alphaMultiplier));
      canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), sharedSolidPaint);
    }
  }


  private static boolean drawDroppedGestureAnimationGfx(
    final Int2d screenDimensions, @Nullable final View iOverlay,
    @NonNull final Vector2f startPos, @NonNull final Vector2f gestureReleasePos,
    final float gestureReleaseAnimPosAlongProgress_01)
  {
    // False means nothing was drawn.
    if (iOverlay == null) { return false; }

    // The drag is replayed backwards: the end point moves from the release point back to the
    // gesture start, and at progress 1 the drag distance is 0, so the overlay is hidden. Null
    // threshold times keep the threshold animation off.
    return drawOngoingGestureGfx(
      screenDimensions, iOverlay, startPos,
      Vector2fOps.lerp(gestureReleasePos, startPos /* lastGestureStartPos */,
                       fp.clamp01(gestureReleaseAnimPosAlongProgress_01)),
      null, null);
  }


  private static boolean drawOngoingGestureGfx(
    final Int2d screenDimensions,
    @Nullable final View iOverlay,
    @NonNull final Vector2f startPos,
    @NonNull final Vector2f endPos,
    @Nullable final Double tSincePassedThreshold,
    @Nullable final Double tSinceExitedThreshold)
  {
    if (iOverlay == null) { return false; }

    // Screen y grows downward, so the delta is negated to make an upward drag positive; for
    // example, start y 1800 and touch y 1500 give 300.
    final float currentDragDistUpTowardsUnlock = -1 * (endPos.y - startPos.y);

    // A downward drag, or no drag at all, hides the overlay.
    if (currentDragDistUpTowardsUnlock <= 0)
    {
      iOverlay.setVisibility(GONE);
      return false;
    }

    // Height grows at twice the finger distance: a 300 px drag gives the initiation area height
    // plus 600.
    float desiredHeight =
      InteractionGestureConfig.GESTURE_INITIATION_AREA_HEIGHT +
        (Math.abs(currentDragDistUpTowardsUnlock) * 2f);

    // Alpha rises with drag distance up to UP_DRAG_THRESHOLD_DIST and stays at the maximum past
    // it; linearToGamma shapes the ramp.
    final float desiredAlpha =
      ColorSpace.linearToGamma(fp.clamp01(currentDragDistUpTowardsUnlock / InteractionGestureConfig.UP_DRAG_THRESHOLD_DIST)) *
        MAX_OVERLAY_ALPHA;

    // This mode stays in effect when neither threshold time is present.
    OngoingGestureDrawMode drawMode = OngoingGestureDrawMode.NORMAL_BELOW_THRESHOLD;

    switch (BoolComparison.evaluate(tSincePassedThreshold != null,
                                    tSinceExitedThreshold != null))
    {
      case A:
        drawMode = OngoingGestureDrawMode.THRESHOLD_PASSED_ANIM;
        break;
      case B:
        drawMode = OngoingGestureDrawMode.THRESHOLD_EXITED_ANIM;
        break;
      case AB:
        // Both times are unboxed here, so both must be non-null; the smaller elapsed time is the
        // more recent event and decides the mode.
        if (tSincePassedThreshold < tSinceExitedThreshold)
        { drawMode = OngoingGestureDrawMode.THRESHOLD_PASSED_ANIM; }
        else
        { drawMode = OngoingGestureDrawMode.THRESHOLD_EXITED_ANIM; }
        break;
    }

    // Only the threshold modes change the height; below the threshold the drag-based height is
    // used as is.
    if (drawMode != OngoingGestureDrawMode.NORMAL_BELOW_THRESHOLD)
    {
      // The elapsed time is divided by the animation duration: 0.0835 s gives 0.5, and the full
      // 0.167 s gives 1.
      float animPos_01 = (float) dp.clamp01(
        dp.minNullable(tSincePassedThreshold, tSinceExitedThreshold) / THRESHOLD_ENTER_EXIT_ANIM_DURATION);

      // Exiting runs the same position backwards, so the overlay returns from the screen-height
      // end toward the drag-based height.
      if (drawMode == OngoingGestureDrawMode.THRESHOLD_EXITED_ANIM)
      { animPos_01 = 1 - animPos_01; }

      desiredHeight = fp.lerp(desiredHeight, screenDimensions.Y, animPos_01);
    }

    iOverlay.setVisibility(VISIBLE);
    iOverlay.setAlpha(desiredAlpha);
    // The overlay is full-size, so translating it by screen height minus desired height leaves
    // only the bottom desiredHeight showing; for example, a 2000 px screen and an 800 px height
    // give a translation of 1200.
    iOverlay.setTranslationY(screenDimensions.Y - desiredHeight);

    return true;
  }


  /**
   * The canvas and time arguments are ignored; each frame reads the latest start and touch points
   * and threshold times from the interpreter.
   */
  private void drawDragGestureAnimation(@NonNull Canvas c, Float t_01)
  {
    drawOngoingGestureGfx(
      ViewOps.getDimensionsOf(LsOverlay.getRootPanel()),
      activeInteractionOverlay,
      GestureInterpreter.getLastGestureStartPos(),
      GestureInterpreter.getLastTouchPoint(),
      GestureInterpreter.getTimeSincePassedDragThreshold(),
      GestureInterpreter.getTimeSinceExitedDragThreshold());
  }

  /**
   * The progress comes from the interpreter's release playback position, not from t_01.
   */
  private void drawReleasedGestureAnimation(@NonNull Canvas c, Float t_01)
  {
    drawDroppedGestureAnimationGfx(
      ViewOps.getDimensionsOf(LsOverlay.getRootPanel()),
      activeInteractionOverlay,
      GestureInterpreter.getLastGestureStartPos(),
      GestureInterpreter.getLastTouchPoint(),
      GestureInterpreter.getCurrentReleaseAnimPlaybackPos01());
  }

  /**
   * Fades the overlay out as t_01 goes from 0 to 1; translation 0 keeps it covering the whole
   * screen.
   */
  private void drawPassCodeAnimation(@NonNull Canvas c, Float t_01)
  {
    if (activeInteractionOverlay == null) { return; }

    activeInteractionOverlay.setAlpha(ColorSpace.linearToGamma(1 - t_01));
    activeInteractionOverlay.setTranslationY(0);
  }

  /**
   * Fades the overlay in as t_01 goes from 0 to 1, at full-screen position.
   */
  private void drawActivationPassCodeAnimation(@NonNull Canvas c, Float t_01)
  {
    if (activeInteractionOverlay == null) { return; }

    activeInteractionOverlay.setAlpha(ColorSpace.linearToGamma(t_01));
    activeInteractionOverlay.setTranslationY(0);
  }

  /**
   * getActiveContent() is dereferenced without a check, so this must only run while content is
   * set.
   */
  private void drawActivationAnimation(@NonNull Canvas c, Float t_01)
  {
    drawCompletedGestureAnimationGfx(c, activeInteractionOverlay, AdLayoutEnv.getActiveContent().requiresViewTapToInteract(),
                                     MAX_OVERLAY_ALPHA, t_01);
  }

  // endregion


  // region Interaction model

  private void configureActivationAnimSpecs(CanvasFxAnimSpecs specs)
  {
    // With pass-code protection the activation is a short fade-in of the threshold duration;
    // without it, a 0.333 s fill or full-show runs.
    if (GestureInterpreter.Overlay.getConfig().hasPassCodeProtection())
    {
      specs.finiteDuration = TimeSpan.newSeconds(THRESHOLD_ENTER_EXIT_ANIM_DURATION);
      specs.fillAfter      = true;
      specs.drawHandler    = (c, t_01) -> drawActivationPassCodeAnimation(c, t_01);
    }
    else
    {
      specs.finiteDuration = TimeSpan.newSeconds(0.333f);
      specs.fillAfter      = true;
      specs.drawHandler    = (c, t_01) -> drawActivationAnimation(c, t_01);
    }
  }


  public void applyActivationAnimSpecs(CanvasFxAnimSpecs specs)
  {
    configureActivationAnimSpecs(specs);
  }


  private void configurePassCodeAnim(CanvasFxAnimSpecs specs)
  {
    specs.finiteDuration = TimeSpan.newSeconds(THRESHOLD_ENTER_EXIT_ANIM_DURATION);
    specs.fillAfter      = true;
    specs.drawHandler    = (c, t_01) -> drawPassCodeAnimation(c, t_01);
  }

  public void applyPassCodeAnimSpecs(CanvasFxAnimSpecs specs)
  {
    configurePassCodeAnim(specs);
  }


  private void configureReleasedGestureAnim(CanvasFxAnimSpecs specs)
  {
    specs._displayName   = "Overlay-based interaction release FX anim";
    specs.finiteDuration = TimeSpan.newSeconds(0.333f);
    specs.fillAfter      = true;
    specs.drawHandler    = (c, t_01) -> drawReleasedGestureAnimation(c, t_01);
  }

  public void applyReleasedGestureAnimSpecs(CanvasFxAnimSpecs specs)
  {
    configureReleasedGestureAnim(specs);
  }


  /**
   * No finiteDuration is set here, unlike the other specs; each frame just re-reads the live
   * gesture.
   */
  private void configureDragGestureAnim(CanvasFxAnimSpecs specs)
  {
    specs._displayName   = "Overlay-based interaction drag FX anim";
    specs.drawHandler    = (c, t_01) -> drawDragGestureAnimation(c, t_01);
  }

  public void applyDragGestureAnimSpecs(CanvasFxAnimSpecs specs)
  {
    configureDragGestureAnim(specs);
  }
  
  
  private void onGestureInterpreterStateChanged(@NonNull InteractionGestureState newState)
  {
    // State changes are ignored unless icon swipe is the configured interaction mode.
    if (getParentLockScreen().getCurrentlyConfiguredInteractionMode() != LockScreenConfiguration.InteractionMode.ICON_SWIPE)
    {
      return;
    }

    // The overlay is reassigned before an animation is picked, because a pending pass-code prompt
    // can change which overlay is active.
    autoAssignActiveInteractionOverlay();

    // Each state starts a new animation through an initializer that calls back into this object;
    // IDLE instead resets the overlay and clears the current animation.
    switch (newState)
    {
      case IDLE:
        resetInteractionOverlays();
        FxAnimPlayer.clearCurrentAnim();
        break;
      case DRAGGING:
        FxAnimPlayer.playNewAnim(new OverlayBasedDragAnimInitializer(this));
        break;
      case RELEASING:
        FxAnimPlayer.playNewAnim(new MainMediaFillParentModifier(this));
        break;
      case PENDING_PASS_CODE_ENTRY:
        FxAnimPlayer.playNewAnim(new OverlayBasedPassCodeAnimInitializer(this));
        break;
      case PENDING_ACTIVATION:
        FxAnimPlayer.playNewAnim(new OverlayBasedActivationAnimInitializer(this));
        break;
    }
  }
  
  // endregion


  // region Entry point

  @InvokeOnInit.Late
  static private void onInit()
  {
    // An instance is created for each interpreter only when OVERLAY_BASED is the selected graphics
    // implementation; the new object is not stored here, and its constructor registers its own
    // callbacks.
    InteractionGestureInterpreter.InstanceCreated.addCallback(instance ->
    {
      if (InteractionGestureConfig.SelectedGraphicsImpl.get() == InteractionGestureConfig.GraphicsImpl.OVERLAY_BASED)
      {
        new IconSwipeInteractionGraphics__OverlayBased(instance);
      }
    });
  }

  // endregion


  // region Construction

  private IconSwipeInteractionGraphics__OverlayBased(@NonNull InteractionGestureInterpreter activeGestureInterpreter)
  {
    super(activeGestureInterpreter);

    // The state callback is scoped to this object, while the content-change callback is added
    // unscoped.
    AdLayoutEnv.ActiveContentChanged.addCallback(this::onActiveContentChanged);

    activeGestureInterpreter.State.addScopedOnChangedEventCallback(this, this::onGestureInterpreterStateChanged);

    resetInteractionOverlays();
  }

  // endregion


  // region Overrides

  @Override
  protected void onSubclassInit()
  {
    // The overlay is inflated and added at MATCH_PARENT, which the translation arithmetic in
    // drawOngoingGestureGfx relies on.
    immediateInteractionOverlay = LockScreenAppEnvOps.inflateLayout(R.layout.lock_screen_immediate_interaction_overlay);
    GfxViewDest.addView((ViewGroup) immediateInteractionOverlay, MATCH_PARENT, MATCH_PARENT);
  }


  @Override
  public void onLockScreenReset(boolean animate)
  {
    super.onLockScreenReset(animate);
    resetInteractionOverlays();
    // Clearing the field first means the reset-on-change branch is skipped, since the overlay was
    // already reset on the line before.
    activeInteractionOverlay = null;
    autoAssignActiveInteractionOverlay();
  }

  // endregion


  // region Types

  private enum OngoingGestureDrawMode
  {
    NORMAL_BELOW_THRESHOLD,
    THRESHOLD_PASSED_ANIM,
    THRESHOLD_EXITED_ANIM;


    /**
     * Returns NORMAL_BELOW_THRESHOLD when the time is missing or has reached the animation
     * duration; otherwise it keeps the current threshold mode.
     */
    public OngoingGestureDrawMode evaluateFromPassedTime(@Nullable Double passedTimeSinceEvent)
    {
      if (this == NORMAL_BELOW_THRESHOLD) { return NORMAL_BELOW_THRESHOLD; }
      if (passedTimeSinceEvent == null) { return NORMAL_BELOW_THRESHOLD; }

      if (passedTimeSinceEvent >= THRESHOLD_ENTER_EXIT_ANIM_DURATION)
      { return NORMAL_BELOW_THRESHOLD; }
      else
      { return this; }
    }
  }


  // endregion

}
