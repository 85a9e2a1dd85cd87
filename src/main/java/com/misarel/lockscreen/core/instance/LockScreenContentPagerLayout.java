/*
 * A lock screen component that wraps the content view pager named by a styleable attribute and
 * moves it one page left or right when a ContentPagerScrollInputSignal is broadcast. When it
 * attaches to a lock screen, it subscribes to those signals through the attach scope and
 * re-evaluates whether touches may reach its child views. While the first-unlock tutorial is
 * active, onInterceptTouchEvent takes every touch. A page change listener added in onViewInit
 * records the latest scroll offset and state, and rebroadcasts each state change as a
 * ContentViewPagerScrollStateChangeSignal while attached.
 */
package com.misarel.lockscreen.core.instance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.android.uiUtil.ViewPagerExtensions;
import com.misarel.mx.android.uiUtil.ViewPagerScrollState;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.SideLR;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;

/**
 * Lock screen component hosting a {@link LockScreenContentViewPager};
 * it scrolls the pager in response to {@link ContentPagerScrollInputSignal}s.
 */
@ILockScreenComponent.DisallowMultipleInstances
public final class LockScreenContentPagerLayout extends LockScreenComponentLayout {

	/**
	 * Filled in by loadContentViewPagerRef during styleable init; every pager accessor in this
	 * class goes through it.
	 */
	private AttrViewRef<LockScreenContentViewPager> lsContentViewPagerRef;

	/**
	 * Cached result of evaluateCanChildViewReceiveTouchEvents; false makes this layout intercept
	 * every touch.
	 */
	private boolean isChildViewTouchEnabled;

	/**
	 * Boxed, so it can be null before the first onAttachedToWindow; the getter reports null as 0.
	 */
	private Integer lastKnownScrollPositionOffsetPixels;

	private ViewPagerScrollState lastKnownScrollState;

	/**
	 * Optional.
	 */
	@Nullable
	private Action onAutoScrollStartCallback;

	public LockScreenContentPagerLayout(Context context) {

		super(context);

	}

	public LockScreenContentPagerLayout(Context context, @Nullable AttributeSet attrs) {

		super(context, attrs);

	}

	public LockScreenContentPagerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);

	}

	private ViewPager getContentViewPager() {

		return lsContentViewPagerRef.value();

	}

	/**
	 * Auto-scroll operation.
	 */
	private boolean tryScrollToAdjacentPage(SideLR targetSide) {

		if (!this.canScrollToAdjacentPage(targetSide))
			return false;

		// The callback fires only after canScrollToAdjacentPage allows the move, so refused
		// requests never trigger it.
		ActionOps.invokeNullSafe(onAutoScrollStartCallback);

		final ViewPager viewPager = lsContentViewPagerRef.value();
		// The target index is the current item plus the offset returned by targetSide.toValue();
		// setCurrentItem with true then scrolls smoothly.
		final int nextPageIndex = (viewPager.getCurrentItem() + targetSide.toValue());

		viewPager.setCurrentItem(nextPageIndex, true);

		return true;

	}

	private boolean canScrollToAdjacentPage(SideLR targetSide) {

		final ViewPager viewPager = lsContentViewPagerRef.value();
		final PagerAdapter contentPagerAdapter = viewPager.getAdapter();

		if (contentPagerAdapter == null) {

			return false;

		}

		int numPages = contentPagerAdapter.getCount();

		// A single page cannot move either way; with zero pages the switch still refuses RIGHT,
		// because the current item is never below -1.
		if (numPages == 1) {

			return false;

		}

		// e.g. with 3 pages on item 2, LEFT is allowed (2 > 0) and RIGHT is refused (2 < 2 is
		// false).
		switch (targetSide) {

			case LEFT:
				return viewPager.getCurrentItem() > 0;
			case RIGHT:
				return viewPager.getCurrentItem() < (numPages - 1);
			default:
				throw new UnexpectedDeclarationException(targetSide);
		}
	}

	private void loadContentViewPagerRef(AttrViewRef.StyleableAttrInitializer attrInitializer) {

		this.lsContentViewPagerRef =
				attrInitializer.getViewRef(R.styleable.LockScreenContentPagerLayout_contentViewPager);

	}

	private void updateCanChildViewReceiveTouchEvents() {

		this.isChildViewTouchEnabled = this.evaluateCanChildViewReceiveTouchEvents();

	}

	private boolean evaluateCanChildViewReceiveTouchEvents() {

		// Outside a lock screen touches are allowed; once attached, they are blocked while the
		// parent's first-unlock tutorial state reports itself active.
		if (!this.isAttachedToLockScreen()) {

			return true;
		}

		return !this.getParentLockScreen().
			getCurrentFirstUnlockTutorialState().
			impliesIsActive();

	}

	/**
	 * Subscribes to scroll input signals and refreshes
	 * whether child views may receive touch events.
	 */
	@Override
	protected void onAttachedToLockScreen() {

		super.onAttachedToLockScreen();

		// Registered on the current attach scope, so the subscription is tied to this attachment
		// to the lock screen.
		this.addParentLockScreenSignalHandler(ContentPagerScrollInputSignal.class,
			signal -> this.onContentPagerScrollInput(signal));

		// Re-evaluated here because isAttachedToLockScreen is now true and the parent's tutorial
		// state can be read.
		this.updateCanChildViewReceiveTouchEvents();

	}

	/**
	 * Initial scroll state is IDLE.
	 */
	@Override
	protected void onAttachedToWindow() {

		// Reset before super attaches to a lock screen, so each window attachment starts at offset
		// 0 in the IDLE state.
		this.lastKnownScrollPositionOffsetPixels = 0;
		this.lastKnownScrollState = ViewPagerScrollState.IDLE;

		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromLockScreen() {

		// Runs after the attach scope has been cleared, so the evaluation sees no lock screen and
		// enables child touches again.
		this.updateCanChildViewReceiveTouchEvents();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returning true takes the gesture away from the pager and the other children while the
		// tutorial is active.
		if (!isChildViewTouchEnabled) {

			return true;

		} else {

			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public void onLockScreenFirstUnlockTutorialStateChangeCommit(FirstUnlockTutorialState newState) {

		// The flag is recomputed from the parent lock screen instead of from newState.
		this.updateCanChildViewReceiveTouchEvents();

	}

	@Override
	protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer styleableInitializer) {

		super.onStyleableAttrInit(styleableInitializer);

		styleableInitializer.initStyleable(R.styleable.LockScreenContentPagerLayout, this::loadContentViewPagerRef);

	}

	@Override
	protected void onViewInit() {

		super.onViewInit();

		lsContentViewPagerRef.value().addOnPageChangeListener(
			new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					// Only the pixel offset is kept; the position and the fractional offset are
					// ignored.
					LockScreenContentPagerLayout.this.lastKnownScrollPositionOffsetPixels = positionOffsetPixels;

				}

				@Override
				public void onPageSelected(int position) {

					// noop

				}

				@Override
				public void onPageScrollStateChanged(int state) {

					LockScreenContentPagerLayout.this.lastKnownScrollState = ViewPagerScrollState.fromValue(state);

					// Scroll state changes can arrive while detached; this guard keeps
					// getParentLockScreen from throwing.
					if (LockScreenContentPagerLayout.this.isAttachedToLockScreen()) {

						LockScreenContentPagerLayout.this.getParentLockScreen().
							broadcastSignal(new ContentViewPagerScrollStateChangeSignal(LockScreenContentPagerLayout.this.lastKnownScrollState));

					}

				}

			});

	}

	public int getLastKnownScrollPositionOffsetPixels() {
		return lastKnownScrollPositionOffsetPixels != null ? lastKnownScrollPositionOffsetPixels : 0;
	}

	public ViewPagerScrollState getLastKnownScrollState() {
		return lastKnownScrollState;
	}

	private void onContentPagerScrollInput(ContentPagerScrollInputSignal signal) {

		// Requests that cannot move, such as LEFT on the first page, are dropped; the boolean
		// result is not used.
		this.tryScrollToAdjacentPage(signal.scrollDir);

	}

	public void setOnAutoScrollStartCallback(@Nullable Action callback) {
		onAutoScrollStartCallback = callback;
	}

	public LockScreenContentViewPager tempWorkaround__getViewPager() {
		return this.lsContentViewPagerRef.value();
	}

	public ViewPagerExtensions tempWorkaround__getViewPagerExt() {
		// Method reference, so each use fetches the pager through the ref at that moment.
		return this::getContentViewPager;
	}

	public ViewPager getViewPager() {
		return getContentViewPager();
	}
}
