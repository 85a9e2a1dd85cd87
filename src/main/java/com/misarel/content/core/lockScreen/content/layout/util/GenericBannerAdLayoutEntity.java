/*
 * Shows a banner ad's placement layout inside the content destination of a GenericBannerAdLayout,
 * behind which sit a blurred background and a shade view. The shade's alpha follows an animator
 * that advances on each lock-screen render update. Attaching the placement layout is deferred. The
 * constructor and onResetLayout mark it pending, onSetupLayoutFrom stores the assignment scope,
 * and subclasses call handlePlacementLayoutAttach, which attaches at most once per reset. A reset
 * removes the former ad's placement layout and collapses the destination back to 0x0.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.graphics.Rect;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.content.core.R;
import com.misarel.content.core.schedules.adStreams.programmatic.IGenericBannerAd;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.util.BlurredAdLayoutBackgroundAdapter;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.exceptions.ImplementationErrorException;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.timeHandling.FloatAnimator;

public abstract class GenericBannerAdLayoutEntity<TAd extends IGenericBannerAd> extends AdLayoutEntity<TAd,GenericBannerAdLayout>
	implements LockScreenGuiUpdateListener {
	
	/**
	 * This is the upper bound of the shade alpha before the one-third factor and the gamma
	 * conversion are applied.
	 */
	private static final float CONTENT_BG_SHADE_VIEW_MAX_ALPHA = 1.0f;
	
	private IAdAssignmentScope adAssignmentScope;
	/**
	 * Field initializers run after super(env) and before the constructor body, so the layout and
	 * its background image view must already be available from the superclass. The component blurs
	 * automatically after setup, fades the blurred image in, and ignores new bitmap sources once
	 * it already has content.
	 */
	private final BlurredAdLayoutBackgroundAdapter blurredBackgroundComponent =
		addNewComponent(BlurredAdLayoutBackgroundAdapter.class)
			.setMainContentView(getAdLayout().getContentViewDest())
			.setAssociatedImageView(
				(ImageView)findViewFromAdLayout(R.id.backgroundImageView))
			.setIgnoreNewBitmapSrcAssignmentsIfAlreadyHasContent(true)
			.setAutoBlurAfterSetupEnabled(true)
			.setBlurredImageFadeInEnabled(true);
	
	/**
	 * Starts at 1.0 and targets 1.0, so no change is in motion at construction. It moves only
	 * through advanceTime in onLockScreenRenderUpdate, at an initial rate of 6.
	 */
	private final FloatAnimator contentBgShadeViewAlpha01Animator = FloatAnimator
		.constructNew()
		.setInitialChangeRate(6.0f)
		.setInitialValue(1.0f)
		.setInitialTargetValue(1.0f)
		.instantiate();
	
	/**
	 * Filled in place by computeUnobstructedContentBounds. It is refreshed from inside this class
	 * or through the static refreshCachedUnobstructedContentBounds.
	 */
	private final Rect cachedUnobstructedContentBounds;
	
	private boolean isPlacementLayoutAttachPending;
	
	public final BlurredAdLayoutBackgroundAdapter debugOnly_getBlurredBackgroundComponent() {
		return blurredBackgroundComponent;
	}
	
	public GenericBannerAdLayoutEntity(IAdLayoutEnvironment env) {
		super(env);
		
		// Every change in the animator's value reapplies the shade alpha.
		contentBgShadeViewAlpha01Animator.CurrentValue.addOnChangedEventCallback(
			newValue -> onContentBgShadeAlphaChanged(newValue));
		
		cachedUnobstructedContentBounds = new Rect();
		
		// The callback is registered with this entity as its scope and responds to content-bounds
		// changes from the environment.
		AdLayoutEnv
			.getOnContentBoundsChangedEvent()
			.addScopedCallback(this,new BannerLayoutUpdateAction(this));
		
		updateContentBgShadeViewAlpha();
		updateCachedUnobstructedContentBounds();
		
		// The destination starts at 0x0. Attaching the placement layout does not resize it.
		ViewOps.setLayoutParamsDimensionsOf(getAdLayout().getContentViewDest(),0,0);
		
		isPlacementLayoutAttachPending = true;
	}
	
	@Override
	@CallSuper
	public void onLockScreenRenderUpdate(double time) {
		contentBgShadeViewAlpha01Animator.advanceTime(time);
	}
	
	private void onContentBgShadeAlphaChanged(Float newValue) {
		updateContentBgShadeViewAlpha();
	}
	
	private void updateCachedUnobstructedContentBounds() {
		AdLayoutEnv.computeUnobstructedContentBounds(true,cachedUnobstructedContentBounds);
		
		updateContentBgShadeViewAlpha();
	}
	
	private void updateContentBgShadeViewAlpha() {
		// Alpha is the maximum times 1/3 times the gamma-converted animator value. The float
		// constant 0.33333334f is the float nearest to one third.
		getAdLayout().getContentBgShadeView().setAlpha(
			CONTENT_BG_SHADE_VIEW_MAX_ALPHA*
			0.33333334f*
			ColorSpace.linearToGamma(
				contentBgShadeViewAlpha01Animator.CurrentValue.get()));
	}
	
	@Override
	protected final GenericBannerAdLayout inflateAdLayout() {
		return ContextOps.inflateFrom(
			getAdLayoutEnv().getContext(),
			R.layout.addapptr_multi_size_banner_ad_layout);
	}
	
	@Override
	@CallSuper
	protected void onResetLayout(@Nullable TAd formerlyFeaturedAd) {
		// Clears leftover tap feedback and snaps the shade animator back to 1.0 before the next ad
		// is set up.
		getAdLayout().getContentViewDest().resetClickFeedbackState();
		contentBgShadeViewAlpha01Animator.resettleAtValue(1.0f,true);
		
		// Re-arms the deferred attach and drops the old scope. handlePlacementLayoutAttach then
		// throws until onSetupLayoutFrom supplies a new scope.
		isPlacementLayoutAttachPending = true;
		
		adAssignmentScope = null;
		// There is nothing to remove on the first reset, when no ad was featured before.
		if(formerlyFeaturedAd!=null) {
			getAdLayout().getContentViewDest().removeView(formerlyFeaturedAd.getPlacementLayout());
			ViewOps.setLayoutParamsDimensionsOf(getAdLayout().getContentViewDest(),0,0);
		}
	}
	
	@Override
	@CallSuper
	protected void onSetupLayoutFrom(@NonNull TAd featuredAd,IAdAssignmentScope adAssignmentScope) {
		this.adAssignmentScope = adAssignmentScope;
	}
	
	protected final void handlePlacementLayoutAttach() {
		// Returns quietly when attachment already happened since the last reset, or when no ad is
		// assigned yet.
		if(!isPlacementLayoutAttachPending) { return; }
		if(!isAdInstanceAssigned()) { return; }
		
		// An assigned ad with no stored scope means onSetupLayoutFrom was skipped or its scope was
		// cleared.
		if(adAssignmentScope==null) {
			throw new ImplementationErrorException("adAssignmentScope == null");
		}
		adAssignmentScope._assertIsNotDestroyed();
		
		// The flag is cleared before the hook runs, so a nested call returns early instead of
		// attaching twice.
		isPlacementLayoutAttachPending = false;
		onAttachPlacementLayout(getFeaturedAd(),adAssignmentScope);
	}
	
	@CallSuper
	protected void onAttachPlacementLayout(TAd featuredAd,IAdAssignmentScope adAssignmentScope) {
		// The arguments -1, -1 are MATCH_PARENT width and height, so the placement layout fills
		// the destination.
		getAdLayout().getContentViewDest().addView(featuredAd.getPlacementLayout(),-1,-1);
	}
	
	/**
	 * Static entry point that lets outside code refresh the cached bounds, which also reapplies
	 * the shade alpha.
	 */
	public static void refreshCachedUnobstructedContentBounds(GenericBannerAdLayoutEntity<
		?> entity) {
		entity.updateCachedUnobstructedContentBounds();
	}
	
}
