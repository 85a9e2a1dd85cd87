/*
 * Recognises a short, nearly stationary tap on the content as the interaction gesture when the
 * lock screen is set to CONTENT_TAP mode. One interpreter is created for each
 * LockScreenAdLayoutEnvironment at init. The base class consults these overrides for enablement,
 * for start, progress and end validity, and for activation. A touch qualifies while its net
 * movement stays within 3 mm and it lasts no longer than 0.2 s. It never dims the background or
 * hides widgets.
 */
package com.misarel.lockscreen.core.content.interaction.contentTapGestureImpl;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureInterpreter;
import com.misarel.lockscreen.core.content.layout.LockScreenAdLayoutEnvironment;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.sdk.androidlib.DimensValue;

public final class ContentTapInteractionGestureInterpreter
  extends InteractionGestureInterpreter
{
  private static final DimensValue MAX_ALLOWED_ACTIVATION_THRESHOLD_DIST =

    DimensValue.mm(3f);

  private static final TimeSpan MAX_VALID_INPUT_DURATION =
    TimeSpan.newSeconds(0.2f);

  @Override
  public boolean
  isGestureEnabled()
  {
    // Enabled only in CONTENT_TAP mode, with no first-unlock tutorial active and the UI idle, so
    // taps made while the tutorial runs or while the UI is in any other stage are ignored.
    if ( this.getParentLockScreen().getCurrentlyConfiguredInteractionMode() != LockScreenConfiguration.InteractionMode.CONTENT_TAP)
      return false;

    if ( this.getParentLockScreen().getCurrentFirstUnlockTutorialState().impliesIsActive())
      return false;

    return (this.getParentLockScreen().getCurrentUiStage() == LockScreenUiStage.IDLE);
  }

  @Override
  protected boolean
  isPastActivationThreshold(TouchDragInfo ongoingGestureInfo)
  {
    // Activation here means staying still: this returns true while net movement is at or below 3
    // mm, so a touch counts until it wanders further.
    return ongoingGestureInfo.getNettoDist() <=
             MAX_ALLOWED_ACTIVATION_THRESHOLD_DIST.toPx(Overlay.getContext());
  }


  @Override
  protected boolean isValidGestureTouchInputEnd(View eventView, TouchDragInfo touchDragInfo)
  {
    // End validity reuses the progress checks, so a release after more than 3 mm of movement or
    // after more than 0.2 s rejects the tap.
    return this.isValidGestureTouchInputProgress(eventView, touchDragInfo);
  }

  @Override
  protected boolean
  isPastBackgroundImageDimmingThreshold(TouchDragInfo ongoingGestureInfo)
  {
    return false;
  }

  @Override
  protected boolean
  isPastWidgetHidingThreshold(TouchDragInfo ongoingGestureInfo)
  {
    return false;
  }

  @Nullable
  @Override
  protected Float
  getPostActivationAutoResetDelay()
  {
    return null;
  }

  @Override
  protected boolean
  isValidGestureTouchInputStart(final View eventView, final TouchInfo touchInfo)
  {
    return true;
  }

  @Override
  protected boolean
  isValidGestureTouchInputProgress(final View eventView, final TouchDragInfo touchDragInfo)
  {
    final Context context = getParentLockScreen()
                              .getContext();

    // Distance and duration both use a strict greater-than comparison: a touch lasting exactly 0.2
    // s still passes, while one lasting 0.25 s fails.
    if (touchDragInfo.getNettoDist() > MAX_ALLOWED_ACTIVATION_THRESHOLD_DIST.toPx(context))
      return false;

    // A tap held for too long no longer counts as a tap.
    if (touchDragInfo.getDuration() > MAX_VALID_INPUT_DURATION.toSecondsFloat())
      return false;

    return true;
  }

  protected
  ContentTapInteractionGestureInterpreter(final LockScreenAdLayoutEnvironment lsAdLayoutEnv)
  {
    super(lsAdLayoutEnv);
  }

  @InvokeOnInit.Late
  private static void
  onInit()
  {
    LockScreenAdLayoutEnvironment.Created.addCallback((Action1<LockScreenAdLayoutEnvironment>) (lsAdLayoutEnv) -> new ContentTapInteractionGestureInterpreter(lsAdLayoutEnv));
  }

  @Override
  public String
  getGestureLabel()
  {
    return "INTERACTION_CONTENT_TAP";
  }

  @Override
  public int
  getGesturePriorityLevel()
  {
    return 1;
  }


  @Override
  public boolean
  disqualifiesRemainingGesturesIfHasHighestPriority()
  {
    return false;
  }
}
