/*
 * Shows the post-unlock tutorial for overlays launched in the POST_ONBOARDING_COMPLETION presence
 * context whose config has such a tutorial. Its layout is inflated hidden. When
 * onLockScreenPostExitTutorialStart fires, the manager sets page 0's center image, fades the
 * layout in over 250 ms and shows page 0. After each non-last page is dismissed, the center image
 * transitions toward the next page's image. After the last page is dismissed, it records tutorial
 * completion and fades the layout out, and it broadcasts PostExitTutorialCompletion once that page
 * is hidden.
 */
package com.misarel.lockscreen.core.tutorials;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.misarel.lockscreen.api.PostUnlockTutorialConfig;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.presence.LockScreenPresenceContext;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.uiUtil.GuiUpdater;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.timeHandling.Transition101;

final class PostUnlockTutorialManager extends TutorialManager<PostUnlockTutorialConfig> {

	private ImageView centerImageView;
	private GuiUpdater guiUpdater;
	private FrameLayout layoutRoot;
	private FrameLayout pageDestLayout;

	private PostUnlockTutorialManager(LockScreenOverlay lsOverlay) {
		super(lsOverlay.getConfig().getPostUnlockTutorialConfig(), lsOverlay);
	}

	@InvokeOnInit.Early
	private static void onInit() {
		LockScreenOverlay.Created.addCallback(lsOverlay -> {
			// Both checks must pass; otherwise no manager is created for this overlay.
			if (lsOverlay.PresenceHost.launchArgs.presenceContext != LockScreenPresenceContext.POST_ONBOARDING_COMPLETION) return;
			if (!lsOverlay.getConfig().hasPostUnlockTutorial()) return;
			new PostUnlockTutorialManager(lsOverlay);
		});
	}

	@Override
	protected FrameLayout getPageDestLayout() {
		return pageDestLayout;
	}

	@Override
	protected View getRootLayout() {
		return layoutRoot;
	}

	@Override
	protected void initialize() {
		DisplayName.setValue("Post-Unlock Overlay (Lock Screen Tutorial)");
		
		guiUpdater = new GuiUpdater(this, LockScreenAppEnv.get().ScreenState);
		layoutRoot = ContextOps.inflateFrom(getLockScreenOverlay().getContext(), R.layout.lock_screen_tutorial_post_unlock_interface);
		// Stays GONE until onLockScreenPostExitTutorialStart, unlike the first-unlock manager,
		// which shows page 0 from its constructor.
		layoutRoot.setVisibility(View.GONE);
		pageDestLayout = layoutRoot.findViewById(R.id.contentRoot);
		centerImageView = layoutRoot.findViewById(R.id.centerImage);

		ImageView backgroundImageView = layoutRoot.findViewById(R.id.backgroundImage);
		// Both background sources may apply: the background object goes on first, then a drawable
		// resource, if configured, is set on the same view.
		if (getConfig().getBackground() != null) getConfig().getBackground().applyTo(backgroundImageView);
		if (getConfig().getBackgroundImageDrawableResId() != null) backgroundImageView.setImageResource(getConfig().getBackgroundImageDrawableResId());
	}

	@Override
	public void onLockScreenPostExitTutorialStart() {
		// Alpha is zeroed before the view becomes visible, so it does not appear at full opacity
		// before the fade-in's first frame.
		layoutRoot.setAlpha(0f);
		layoutRoot.setVisibility(View.VISIBLE);
		if (getConfig().getCenterImageDrawableResIdForPage(0) != null)
			centerImageView.setImageResource(getConfig().getCenterImageDrawableResIdForPage(0));
		else
			centerImageView.setImageDrawable(null);
		layoutRoot.startAnimation(new Animation() {
			@Override
			public void initialize(int width, int height, int parentWidth, int parentHeight) {
				super.initialize(width, height, parentWidth, parentHeight);
				setDuration(250);
				setFillAfter(true);
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Alpha is driven by hand here; interpolatedTime 0→1 is mapped through
				// linearToGamma, so at the halfway point alpha is linearToGamma(0.5), not 0.5.
				layoutRoot.setAlpha(ColorSpace.linearToGamma(interpolatedTime));
			}
		});
		showPage(0);
	}

	@Override
	protected void onPageDismissed(final int pageIndex) {
		super.onPageDismissed(pageIndex);
		if (isLastPageIndex(pageIndex)) {
			// Only the last page's dismissal counts as completing the tutorial; the fade-out
			// mirrors the fade-in by using 1 - interpolatedTime.
			LockScreenAppEnv.get().LockScreenAppPrefs.onTutorialCompleted();
			layoutRoot.startAnimation(new Animation() {
				@Override
				public void initialize(int width, int height, int parentWidth, int parentHeight) {
					super.initialize(width, height, parentWidth, parentHeight);
					setDuration(250);
					setFillAfter(true);
				}

				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					layoutRoot.setAlpha(ColorSpace.linearToGamma(1.0f - interpolatedTime));
				}
			});
		} else {
			// A half-second transition on the center image. At its midpoint the next page's image,
			// if one is configured, is swapped in, so the change is hidden inside the transition;
			// without a next image the current one stays.
			new Transition101(guiUpdater, TimeSpan.newSeconds(1.0/2)) {
				@Override
				protected void onUpdate(float progress, float gammaProgress) {
					centerImageView.setAlpha(ColorSpace.linearToGamma(gammaProgress));
				}

				@Override
				protected void onPassedMidPoint() {
					if (!isLastPageIndex(pageIndex) && getConfig().getCenterImageDrawableResIdForPage(pageIndex + 1) != null)
						centerImageView.setImageResource(getConfig().getCenterImageDrawableResIdForPage(pageIndex + 1));
				}
			};
		}
	}

	@Override
	protected void onPageHidden(final int pageIndex) {
		super.onPageHidden(pageIndex);
		// Completion is broadcast from the last page's hidden callback, separately from the prefs
		// update made on its dismissal.
		if (isLastPageIndex(pageIndex))
			getParentLockScreen().broadcastSignal(new LockScreenSignal.PostExitTutorialCompletion());
	}
}
