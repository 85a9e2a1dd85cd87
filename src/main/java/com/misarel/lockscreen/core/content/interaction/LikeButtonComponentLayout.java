/*
 * Shows a like toggle for the featured lock-screen ad and keeps its icon in step with the ad's
 * liked state. Styleable attributes supply the icon view and the on and off drawables. Attaching
 * to a lock screen subscribes to like-toggle signals and syncs with any ad already featured.
 * Featured-ad transitions re-run the visibility check and the icon refresh. A tap flips the ad's
 * liked flag, redraws the icon and broadcasts a FeaturedAdLikeTogglePress so other listeners,
 * including other like buttons, can follow.
 */
package com.misarel.lockscreen.core.content.interaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenComponentLayout;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.android.uiUtil.ViewVisibility;

public final class LikeButtonComponentLayout
  extends LockScreenComponentLayout
  implements LockScreenFeaturedAdListener
{
  /**
   * Resolved from the likeButtonIconImageView attribute during styleable init; the icon refresh
   * calls value() on it without a check, so it has to be set before any tap or signal arrives.
   */
  private AttrViewRef<ImageView> iconImageViewRef;
  /**
   * The icon refresh picks one of these two drawables from the featured ad's isMarkedLiked flag:
   * the on drawable when liked, the off drawable otherwise.
   */
  private Drawable              onStateIconDrawable,
                                offStateIconDrawable;

  public
  LikeButtonComponentLayout(Context context, @Nullable AttributeSet attrs)
  {
    super(context, attrs);
  }

  public
  LikeButtonComponentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  public
  LikeButtonComponentLayout(Context context)
  {
    super(context);
  }


  private void
  loadFeedbackButtonPositioningAttr(final AttrViewRef.StyleableAttrInitializer attrInitializer)
  {
    iconImageViewRef      = attrInitializer.getViewRef(R.styleable.LikeButtonComponentLayout_likeButtonIconImageView);
    offStateIconDrawable  = attrInitializer.getDrawable(R.styleable.LikeButtonComponentLayout_offStateIconDrawable);
    onStateIconDrawable   = attrInitializer.getDrawable(R.styleable.LikeButtonComponentLayout_onStateIconDrawable);
  }


  private void
  onLikeToggleSignal(final LockScreenSignal.FeaturedAdLikeTogglePress likeToggledEvent)
  {
    // Skips this view's own broadcasts, because onViewTapped has already refreshed the icon before
    // sending the signal.
    if ( likeToggledEvent.pressedToggleView == this)
      return; // Ignore, self-signal.

    // Signals that arrive during the scroll animation are dropped; the transition-end callback
    // later refreshes the icon from whatever ad is featured then.
    if ( this.getParentLockScreen().getCurrentUiStage() == LockScreenUiStage.DURING_CONTENT_SCROLL_ANIM)
      return;

    this.onFeaturedImageLikeStateChanged();
  }

  private void
  onViewClicked(final View v)
  {
    this.onViewTapped();
  }

  private void
  onFeaturedImageChanged(@Nullable final IAdBase newFeaturedImageLockScreenAd)
  {
    // Hidden first, so a null or non-likeable ad leaves the button gone; only a likeable ad makes
    // it visible again and refreshes its icon.
    this.setDesiredVisibility(ViewVisibility.GONE);

    if ( newFeaturedImageLockScreenAd == null)
      return;

    if ( newFeaturedImageLockScreenAd.isLikeable() == false)
      return;

    this.setDesiredVisibility(ViewVisibility.VISIBLE);

    this.onFeaturedImageLikeStateChanged();
  }

  private void
  onFeaturedImageLikeStateChanged()
  {
    this.iconImageViewRef.value().setImageDrawable(

      this.getFeaturedLockScreenAd().isMarkedLiked()
        ? this.onStateIconDrawable
        : this.offStateIconDrawable
    );
  }

  private void
  onViewTapped()
  {
    // Guards run in order: the global widget-interactivity preference, attachment to a lock
    // screen, and a featured ad to toggle. If any of them fails, the tap does nothing.
    if ( LockScreenAppEnv.get().LockScreenAppPrefs.AreWidgetsInteractable.get() == false)
      return;

    if ( this.isAttachedToLockScreen() == false)
      return;

    if ( this.getFeaturedLockScreenAd() == null)
      return;

    // The icon is refreshed locally before broadcasting. The signal carries this view, so
    // receivers can skip self-signals, and the resulting liked value, so they know the new state.
    this.getFeaturedLockScreenAd().toggleMarkedLiked();

    this.onFeaturedImageLikeStateChanged();

    this.broadcastParentLockScreenSignal(
      new LockScreenSignal.FeaturedAdLikeTogglePress(this, this.getFeaturedLockScreenAd().isMarkedLiked()));
  }

  @Override
  protected boolean
  evaluateCanBeVisible()
  {
    if ( !super.evaluateCanBeVisible())
      return false;

    // Before attachment there is no lock-screen config to consult, so only the base rules apply;
    // once attached, the config's like-button switch decides.
    if ( !this.isAttachedToLockScreen())
      return true;

    return this.getParentLockScreen().getConfig().isLikeButtonEnabled();
  }

  @Override
  protected void
  onAttachedToLockScreen()
  {
    super.onAttachedToLockScreen();

    this.addParentLockScreenSignalHandler(
      LockScreenSignal.FeaturedAdLikeTogglePress.class,

      (press) -> {

          this.onLikeToggleSignal(press);
      });

    // Covers attachment after an ad is already featured, which no transition callback would report
    // to this view.
    if ( this.getFeaturedLockScreenAd() != null)
    {
      this.onFeaturedImageChanged(this.getFeaturedLockScreenAd());
    }
  }

  @Override
  protected void
  onStyleableAttrInit(final StyledLayoutBase.StyleableInitializer styleableInitializer)
  {
    super.onStyleableAttrInit(styleableInitializer);

    styleableInitializer.initStyleable(

      R.styleable.LikeButtonComponentLayout,

      (attrInitializer) ->
      {
        this.loadFeedbackButtonPositioningAttr(attrInitializer);
      });
  }

  @Override
  protected void
  onViewInit()
  {
    super.onViewInit();

    this.setOnClickListener((view) -> this.onViewClicked(view));
  }

  @Override
  public void
  onLockScreenFeaturedAdTransitionCommit(final LockScreenSignal.FeaturedAdTransitionCommit args, final boolean isAnimated)
  {
    // On the first switch the incoming ad is applied right at commit; later switches wait for the
    // transition end, which reads the ad featured at that point.
    if ( args.IsFirstSwitch)
    {
      this.onFeaturedImageChanged(args.Subject);
    }
  }

  @Override
  public void
  onLockScreenFeaturedAdTransitionEnd()
  {
    this.onFeaturedImageChanged(this.getFeaturedLockScreenAd());
  }
}
