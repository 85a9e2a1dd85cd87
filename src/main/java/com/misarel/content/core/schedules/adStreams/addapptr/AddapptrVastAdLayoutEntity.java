/*
 * Binds an IAddapptrVastAd to the inflated VAST layout by adding the ad's player view to a
 * container on setup and removing it again on reset. Layout alpha is shown through an overlay
 * above the player whose alpha is the inverse of the requested value. While the entity is active,
 * an exit-start signal launches a fade that darkens the overlay to full, announces its start and
 * end on the event bus, and hides the player at the end. Volume changes pass through the
 * SmoothVideoVolumeController component to the ad, and a content-interacting unlock runs the ad's
 * link.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.content.core.MisarelContentEnv;
import com.misarel.content.core.R;
import com.misarel.content.core.lockScreen.content.layout.util.SmoothVideoVolumeController;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.TempWorkaround_AdLayoutEnvironmentExitStartSignal;
import com.misarel.lockscreen.core.instance.TempWorkaround_AdLayoutEnvironmentPreExitAnimationEndSignal;
import com.misarel.lockscreen.core.instance.TempWorkaround_AdLayoutEnvironmentPreExitAnimationStartSignal;
import com.misarel.lockscreen.core.instance.UnlockInputType;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.uiUtil.AnimationListener_Compact;
import com.misarel.mx.android.uiUtil.MxAnimation;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.graphics.ColorSpace;

public final class AddapptrVastAdLayoutEntity
extends AdLayoutEntity<IAddapptrVastAd, AddapptrVastAdLayout>
implements SmoothVideoVolumeController.IClient
{
	/**
	 * Set to "null" if not yet served, or very-last value served before 'current UI stage' went past 'exit-commit'.
	 */
	private Float lastAssignedLayoutAlpha;


	/**
	 * The layout is looked up once the AdLayoutEntity constructor has returned, because field
	 * initializers run after super().
	 */
	private final FrameLayout playerViewDest = findViewFromAdLayout(R.id.playerViewDest);
	private final View playerFadeoutOverlay = findViewFromAdLayout(R.id.playerFadeoutOverlay);


	public AddapptrVastAdLayoutEntity(IAdLayoutEnvironment adLayoutEnvironment)
	{
		super(adLayoutEnvironment);

		// Registers the volume controller, which uses this entity as its IClient.
		addNewComponent(SmoothVideoVolumeController.class);
	}


	/**
	 * Inverts the value for the overlay: 1 makes it fully transparent and shows the player, while
	 * 0.25 gives the overlay an alpha of 0.75.
	 */
	private void __applyAlphaToLayout(float value)
	{
		playerFadeoutOverlay.setAlpha(1f - value);
	}

	@Override
	protected void applyAlphaToLayout(float value)
	{
		// After exit commit, alpha updates are ignored, so the exit fade keeps control and
		// lastAssignedLayoutAlpha keeps its last value from before the commit.
		if (AdLayoutEnv.getLockScreen().getCurrentUiStage().isAfterExitCommit()) { return; }

		lastAssignedLayoutAlpha = value;
		__applyAlphaToLayout(value);
	}

	@Override
	public View getVideoVolumeToggleWidget()
	{
		return findViewFromAdLayout(R.id.debugUtil_toggleAudioButton);
	}

	@Override
	public boolean isFeaturingVideoAd()
	{
		return isAdInstanceAssigned();
	}

	@Override
	public void onLockScreenExitCommit(LockScreenExitScope exitScope)
	{
		// Only an unlock done by interacting with the content opens the ad's link; other unlock
		// types do nothing here.
		if (exitScope.getUnlockInputType() == UnlockInputType.CONTENT_INTERACTING)
		{
			MisarelContentEnv.getConfig().actionLinkInterpreter.execute(getFeaturedAd().getLink(), LockScreenAppEnv.getApplication());
		}
	}

	@Override
	public void setVideoVolume(float value)
	{
		// Throws when no ad is assigned and otherwise delegates to the ad.
		if (!isAdInstanceAssigned()) { throw new InvalidOperationException("!isAdInstanceAssigned()"); }

		__getFeaturedAd().setVideoVolume(value);
	}

	@Override
	public void setVideoVolumeToggleWidgetEnabled(boolean arg)
	{
		getVideoVolumeToggleWidget().setVisibility(arg ? View.VISIBLE : View.GONE);
	}


	@Override
	protected AddapptrVastAdLayout inflateAdLayout()
	{
		return ContextOps.inflateFrom(AdLayoutEnv.getContext(), R.layout.lock_screen_vast_ad_layout);
	}

	@Override
	protected void onBecameActive(@NonNull final IAddapptrVastAd featuredAd, AdLayoutEntity.IActiveStateScope activeStateScope)
	{
		// The handler is scoped to the active state, so it stops receiving exit-start signals when
		// that state ends.
		AdLayoutEnv.getEventBus().addScopedCallback(
			activeStateScope,
			TempWorkaround_AdLayoutEnvironmentExitStartSignal.class,
			new Action1<TempWorkaround_AdLayoutEnvironmentExitStartSignal>()
			{
				@Override
				public void invoke(TempWorkaround_AdLayoutEnvironmentExitStartSignal arg)
				{
					Animation newExitAnim = new MxAnimation()
					{
						// Read when the animation is created. With no alpha served yet it starts
						// from 1; otherwise the gamma value is converted to linear so the fade is
						// linear in that space.
						final float initialAlpha = lastAssignedLayoutAlpha == null ? 1f : ColorSpace.gammaToLinear(lastAssignedLayoutAlpha);

						@Override
						protected void applyTransformation(float interpolatedTime, Transformation t)
						{
							super.applyTransformation(interpolatedTime, t);

							// For example, an initial alpha of 1 at interpolatedTime 0.5 gives a
							// linear value of 0.5 converted back to gamma. At time 1 the value is
							// 0, so the overlay reaches alpha 1 and covers the player.
							__applyAlphaToLayout(ColorSpace.linearToGamma(initialAlpha * (1f - interpolatedTime)));
						}
					};
					newExitAnim.setAnimationListener(new AnimationListener_Compact()
					{
						@Override
						public void onAnimationEnd(Animation animation)
						{
							// The player view is hidden even if the environment scope is already
							// destroyed; only the end signal is skipped in that case.
							featuredAd.getVideoPlayerView().setVisibility(View.INVISIBLE);
							if (AdLayoutEnv.getScope().__isDestroyed())
							{
								return;
							}
							AdLayoutEnv.getEventBus().invokeImplicit(new TempWorkaround_AdLayoutEnvironmentPreExitAnimationEndSignal(newExitAnim));
						}
					});
					// The start signal is sent before the animation starts, and it carries the
					// same animation object that the end signal will carry.
					AdLayoutEnv.getEventBus().invokeImplicit(new TempWorkaround_AdLayoutEnvironmentPreExitAnimationStartSignal(newExitAnim));
					playerFadeoutOverlay.startAnimation(newExitAnim);
				}
			});
	}

	@Override
	protected void onPostSetupLayoutFrom(@NonNull IAddapptrVastAd featuredAd, AdLayoutEntity.IAdAssignmentScope adAssignmentScope)
	{
		// Runs after onSetupLayoutFrom, so the ad is notified only once its player view is already
		// in playerViewDest.
		featuredAd.onAttachedToLayout(playerViewDest);
	}

	@Override
	protected void onPreResetLayout(@Nullable IAddapptrVastAd formerlyFeaturedAd)
	{
		if (formerlyFeaturedAd != null)
		{
			// The ad is detached before onResetLayout removes its player view.
			formerlyFeaturedAd.onDetachedFromLayout();
		}
	}

	@Override
	protected void onResetLayout(@Nullable IAddapptrVastAd formerlyFeaturedAd)
	{
		if (formerlyFeaturedAd != null)
		{
			playerViewDest.removeView(formerlyFeaturedAd.getVideoPlayerView());
		}
	}

	@Override
	protected void onSetupLayoutFrom(@NonNull final IAddapptrVastAd featuredAd, AdLayoutEntity.IAdAssignmentScope adAssignmentScope)
	{
		// The player view fills the destination container in both dimensions.
		playerViewDest.addView(featuredAd.getVideoPlayerView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}


}
