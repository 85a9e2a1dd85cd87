/*
 * Bottom pane of the lock screen that shows the featured ad's title, subtitle and prompt button,
 * and fades the whole pane through one animated parameter. A featured-ad transition commit queues
 * a ContentData snapshot. While a snapshot is pending the target is 0, so the per-frame
 * presentation update fades the pane out, swaps the texts once the parameter reaches exactly 0,
 * and then fades back toward the stage-based target. Non-animated commits and resets skip the fade
 * and snap alpha at once. The same parameter gates touch input, and computeVisibleContentBounds
 * reports the window-space area taken up by the visible widgets.
 */
package com.misarel.lockscreen.core.content.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.ContentViewPagerScrollStateChangeSignal;
import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.lockscreen.core.instance.ILockScreenComponent;
import com.misarel.lockscreen.core.instance.LockScreenComponentLayout;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListenerDefaults;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.instance.LockScreenUnlockInputListener;
import com.misarel.mx.android.MotionEventOps;
import com.misarel.mx.android.TextViewOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.android.uiUtil.ViewVisibility;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.timeHandling.FloatAnimator;
import com.misarel.sdk.androidlib.DimensValue;

import java.util.ArrayList;

@ILockScreenComponent.DisallowMultipleInstances
public
final class LowerWidgetPane
	extends LockScreenComponentLayout
	implements  LockScreenGuiUpdateListener, LockScreenFeaturedAdListener, LockScreenUnlockInputListener
{								
	
/**
 * Subtracted from the top of the computed bounds, so the reported area reaches 12dp above the
 * topmost counted widget.
 */
private static final DimensValue STANDARD_CONTENT_BOUNDS_TOP_PADDING = DimensValue.dp(12f);

private static final boolean SKIP_FADE_OUT_ANIM_ON_VIEW_PAGER_SETTLING_STATE = false;

	//region View Refs
	private AttrViewRef<TextView> titleTextViewRef;
	private AttrViewRef<TextView> subtitleTextViewRef;
	private AttrViewRef<Button> promptButtonRef;
	private AttrViewRef<View> likeButtonView;
	private AttrViewRef<View> feedbackButtonView;
	//endregion

	//region Animators
	private
	FloatAnimator alphaLerpParamAnimator = (
		FloatAnimator.constructNew()
			.setInitialChangeRate(6f)
			.setInitialValue(1f)
			.setInitialTargetValue(1f)
			.instantiate()
	);
	//endregion
	
	//region Data
	@Nullable
	private ContentData pendingContentData;
	
	/**
	 * Kept in step with the fade parameter by onLerpParamChanged, and read by
	 * onInterceptTouchEvent.
	 */
	private boolean isInputEnabled;
	//endregion
	
	//region Init
	{	// On-Init
		// Field initializers run before instance blocks in text order, so the animator already
		// exists here. It starts at value 1 with target 1, so the pane begins fully visible.
		alphaLerpParamAnimator.CurrentValue.addOnChangedEventCallback(this::onLerpParamChanged);
	}
	
	{	// Init
		this.isInputEnabled = true;
	}
	//endregion
	
	//region Callbacks
	private
	void onLerpParamChanged(Float newLerpParamValue) {
		// The parameter is mapped through ColorSpace.linearToGamma before it becomes the view
		// alpha.
		this.setAlpha(ColorSpace.linearToGamma(newLerpParamValue));
		// Input is enabled only when fully faded in; any partial fade, such as 0.99, disables it
		// and touches are then intercepted, so they never reach the buttons.
		this.isInputEnabled = (newLerpParamValue >= 1f);
	}
	
	/**
	 * Resolves the five child views from the LowerWidgetPane styleable attributes. onViewInit
	 * dereferences promptButtonRef, so this must have run before then.
	 */
	private
	void initViewRefs(AttrViewRef.StyleableAttrInitializer attrInitializer) {
		titleTextViewRef = attrInitializer.getViewRef(R.styleable.LowerWidgetPane_titleTextView);
		subtitleTextViewRef = attrInitializer.getViewRef(R.styleable.LowerWidgetPane_subtitleTextView);
		promptButtonRef = attrInitializer.getViewRef(R.styleable.LowerWidgetPane_promptButton);
		likeButtonView = attrInitializer.getViewRef(R.styleable.LowerWidgetPane_likeButtonView);
		feedbackButtonView = attrInitializer.getViewRef(R.styleable.LowerWidgetPane_feedbackButtonView);
	}
	//endregion
	
	//region Util
	private
	void applyContentData(@Nullable ContentData data) {
		// Title
		TextViewOps.autoSetup(
				titleTextViewRef.value(),
				data != null ? data.titleText : null,
				ViewVisibility.GONE
		);
		
		// Sub-title
		TextViewOps.autoSetup(
				subtitleTextViewRef.value(),
				data != null ? data.subtitleText : null,
				ViewVisibility.GONE
		);
		
		// Interaction Button Text
		TextViewOps.autoSetup(
				promptButtonRef.value(),
				data != null ? data.promptButtonText : null,
				ViewVisibility.GONE
		);
	}
	
	private
	boolean isCenterContentWidget(View subject) {
		// Compared by identity against the three text widgets; the like and feedback views are
		// never treated as center content.
		if(subject == titleTextViewRef.value()) return true;
		if(subject == subtitleTextViewRef.value()) return true;
		if(subject == promptButtonRef.value()) return true;
		
		return false;
	}
	
	/**
	 * Decides whether a view counts toward computeVisibleContentBounds. When
	 * ignoreCenterContentWidgets is set, only the like and feedback views can count.
	 */
	private
	boolean isVisibleForBounds(
			final boolean ignoreCenterContentWidgets,
			final View view
	) {
		// == Special Cases ==
		if(
			ignoreCenterContentWidgets && (
				isCenterContentWidget(view)
			)
		) {
			return false;
		}
		
		// == Fallback ==
		return view.getVisibility() == View.VISIBLE; //< NOTE: This does not check opacity or placement bounds.
	}
	
	/**
	 * Every ref must already be resolved when this runs. The order does not affect the union taken
	 * from this list.
	 */
	private
	ArrayList<View> compileElementViewList() {
		return IterableOps.paramsToArrayList(
				View.class,
				
				titleTextViewRef.value(),
				subtitleTextViewRef.value(),
				promptButtonRef.value(),
				likeButtonView.value(),
				feedbackButtonView.value()
		);
	}
	
	/**
	 * Returns the union of the window-space bounds of every counted widget, or null when none is
	 * visible. Example: bounds (10,100,50,140) and (60,120,90,160) union to (10,100,90,160); if
	 * 12dp rounds to 24px, the top becomes 76.
	 */
	@Nullable
	public
	Rect computeVisibleContentBounds(boolean ignoreCenterContentWidgets) {
		Rect rect = null;
		
		for(View view : IterableOps.queryFrom(compileElementViewList())
				.where((v) -> isVisibleForBounds(
						ignoreCenterContentWidgets,
						v
				))
				.select())
		{
			// Resolve candidate bounds
			final Rect candidateBounds = ViewOps.getWindowSpaceBoundsOf(view);
			
			// Apply initializer/fuser
			if(rect == null) {
				// The first counted view's Rect becomes the accumulator and is grown in place by
				// each later union.
				rect = candidateBounds;
			} else {
				rect.union(candidateBounds);
			}
		}
		
		if(rect != null) rect.top -= STANDARD_CONTENT_BOUNDS_TOP_PADDING.roundToPx(getContext()); //< Extend upwards by the standard top padding
		
		return rect;
	}
	
	/**
	 * Does nothing when the pane has no parent lock screen; otherwise it broadcasts the press and
	 * passes the button view along with it.
	 */
	private
	void onPromptButtonClicked(View view) {
		if(this.getParentLockScreen() != null) {
			this.getParentLockScreen().broadcastSignal(new LockScreenSignal.InteractionButtonPress(promptButtonRef.value()));
		}
	}
	
	/**
	 * Target for the fade parameter. It is 0 whenever content is waiting to be swapped in, so the
	 * old texts fade out first. In IDLE it is 1 unless the first-unlock tutorial reports active,
	 * and in every other stage it is 0.
	 */
	private
	float evaluateTargetAlphaLerpParamValue() {
		if(pendingContentData != null) {
			return 0f;
		}
		switch(getParentLockScreen().getCurrentUiStage()) {
			case IDLE:
				if(
					getParentLockScreen().getCurrentFirstUnlockTutorialState().impliesIsActive()
				) {
					return 0f;
				}
				return 1f;
				
			default:
				return 0f; //< Hidden in all other stages
		}
	}
	
	/**
	 * Applies the queued snapshot and clears it, so the presentation update does not apply it a
	 * second time.
	 */
	private
	void applyPendingContentData() {
		applyContentData(pendingContentData);
		pendingContentData = null; //< Clear
	}
	
	/**
	 * Only snaps downward. A target of 0 resettles the animator at 0 at once, while a target of 1
	 * is left to the gradual fade in onLockScreenPresentationUpdate. The signal argument is not
	 * read.
	 */
	private
	void settleAlphaOnScrollStateChange(ContentViewPagerScrollStateChangeSignal signal) {
		final float alpha = evaluateTargetAlphaLerpParamValue();
		if(alpha == 0f) {
			alphaLerpParamAnimator.resettleAtValue(0f, true);
		}
	}
	//endregion
	
	//region Inner Types
	
	private
	static final class ContentData {
		
		//region Properties
		@Nullable
		public final String titleText;
		
		@Nullable
		public final String subtitleText;
		
		@Nullable
		public final String promptButtonText;
		//endregion
		
		//region Constructors
		private
		ContentData() {
			// Empty snapshot. Applying it gives all three widgets null text, the same as
			// applyContentData(null).
			titleText = null;
			subtitleText = null;
			promptButtonText = null;
		}
		
		/**
		 * Copies the ad's strings at commit time, so later changes to the ad only reach the pane
		 * with the next commit.
		 */
		public
		ContentData(ILockScreen lockScreen, IAdBase featuredAd) {
			// Process
			final AdLayoutImpl layoutImpl = AdLayoutImpl.getFor(featuredAd);
			
			// Title and subtitle are taken only when the ad's layout allows external text display;
			// otherwise both stay null.
			if(layoutImpl.allowExternalLayoutTextDisplay()) {
				titleText = featuredAd.getTitle();
				subtitleText = featuredAd.getSubTitle();
			}
			else {
				titleText = null;
				subtitleText = null;
			}
			
			// The prompt label is filled only in BUTTON_TAP mode; any other interaction mode
			// leaves the button with null text.
			if(lockScreen.getConfiguredInteractionModeFor(featuredAd) == LockScreenConfiguration.InteractionMode.BUTTON_TAP) {
				promptButtonText = layoutImpl.InteractionWidgetSetup.getLabelText(featuredAd).toString();
			} else {
				promptButtonText = null;
			}
		}
		//endregion
	}
	
	//endregion
	
	@Override
	public
	boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the pointer with id 0 is considered. Other pointers are never intercepted here,
		// whatever isInputEnabled holds.
		final int pointerId = MotionEventOps.getActionPointerId(ev);
		if(pointerId != 0) return false;
		
		if(!isInputEnabled) return true;
		
		return super.onInterceptTouchEvent(ev);
	}
	
	//region Constructors
	public
	LowerWidgetPane(Context context) {
		super(context);
	}
	
	public
	LowerWidgetPane(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public
	LowerWidgetPane(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	//endregion
	
	
	
	//region EventObservation-Overrides
	
	@Override
	public
	void onLockScreenFeaturedAdTransitionCommit(LockScreenSignal.FeaturedAdTransitionCommit args, boolean isAnimated) {
		// Queued rather than applied, so an animated transition can fade the old texts out first.
		// A null Subject queues the empty snapshot, and a second commit before the swap replaces
		// the queued one.
		this.pendingContentData = (args.Subject != null ? new ContentData(getParentLockScreen(), args.Subject) : new ContentData()); //< Queue
		
		if(!isAnimated) {
			// Without animation the texts change at once and alpha snaps to the target, for
			// example 1 in IDLE with no active tutorial.
			applyPendingContentData();
			alphaLerpParamAnimator.resettleAtValue(evaluateTargetAlphaLerpParamValue(), true);
		}
	}
	
	@Override
	public
	void onLockScreenPresentationUpdate(double dt) {
		// The target is re-evaluated every frame, so stage changes, tutorial state and pending
		// content take effect without separate callbacks.
		alphaLerpParamAnimator.setTargetValue(evaluateTargetAlphaLerpParamValue());
		
		alphaLerpParamAnimator.advanceTime(dt);
		
		// Apply deferred transition if ready
		if(
			pendingContentData != null
			&& alphaLerpParamAnimator.CurrentValue.get() == 0f
		) {
			// The swap waits until the parameter is exactly 0, meaning fully faded. Clearing the
			// pending snapshot then lets the next frame's target rise again, for example to 1 in
			// IDLE, and the pane fades in with the new texts.
			applyContentData(pendingContentData);
			pendingContentData = null;
		}
	}
	
	@Override
	public
	void onLockScreenReset(boolean isAnimated) {
		// An animated reset changes nothing here. Only an immediate reset drops queued content,
		// clears the texts and snaps alpha.
		if(!isAnimated) {
			pendingContentData = null;
			applyContentData(null);
			alphaLerpParamAnimator.resettleAtValue(evaluateTargetAlphaLerpParamValue(), true);
		}
	}
	
	@Override
	public
	void onLockScreenFeaturedAdTransitionEnd() {
		// This and the remaining listener overrides only forward to the interface defaults.
		LockScreenFeaturedAdListenerDefaults.onLockScreenFeaturedAdTransitionEnd(this);
	}
	
	@Override
	public
	void onLockScreenFeaturedAdTransitionStart() {
		LockScreenFeaturedAdListenerDefaults.onLockScreenFeaturedAdTransitionStart(this);
	}
	
	@Override
	public
	void onLockScreenPresentationUpdate(double dt, long time) {
		LockScreenGuiUpdateListener.super.onLockScreenPresentationUpdate(dt, time);
	}
	
	@Override
	public
	void onLockScreenRenderUpdate(double dt) {
		LockScreenGuiUpdateListener.super.onLockScreenRenderUpdate(dt);
	}
	
	@Override
	public
	void onLockScreenRenderUpdate(double dt, long time) {
		LockScreenGuiUpdateListener.super.onLockScreenRenderUpdate(dt, time);
	}
	
	@Override
	public
	void onLockScreenUnlockInputThresholdEnter() {
		LockScreenUnlockInputListener.super.onLockScreenUnlockInputThresholdEnter();
	}
	
	@Override
	public
	void onLockScreenUnlockInputThresholdExit() {
		LockScreenUnlockInputListener.super.onLockScreenUnlockInputThresholdExit();
	}
	
	//endregion
	
	//region Framework-Overriding
	
	@Override
	protected
	void onAttachedToLockScreen() {
		super.onAttachedToLockScreen();
	}
	
	@Override
	protected
	void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer styleableInitializer) {
		super.onStyleableAttrInit(styleableInitializer);
		// Registers initViewRefs to run against the LowerWidgetPane styleable set.
		styleableInitializer.initStyleable(R.styleable.LowerWidgetPane, (initializer) -> initViewRefs(initializer));
	}
	
	@Override
	protected
	void onViewInit() {
		super.onViewInit();
		// Click handling is wired once, at view init; each press goes to onPromptButtonClicked.
		promptButtonRef.value().setOnClickListener(this::onPromptButtonClicked);
	}
	
	//endregion
}
