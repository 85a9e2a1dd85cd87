/*
 * A ViewPager that ignores direct touch by default: it never intercepts its children's touches and
 * turns down ACTION_DOWN unless direct touch scrolling is enabled, so its pages change through
 * setCurrentItem. Both constructors install a page transformer that passes the position of each
 * AdWrapperLayout page to onViewPagerTransform, or resets that page while page transforms are
 * disabled.
 */
package com.misarel.lockscreen.core.instance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.misarel.lockscreen.core.content.layout.AdWrapperLayout;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.elements.primitive.Action;

public final class LockScreenContentViewPager extends ViewPager {

	private @Nullable Action auxOnTouchEventCallback;
	private boolean isDirectTouchScrollingEnabled;

	/**
	 * Defaults to false, so AdWrapperLayout pages get reset calls until
	 * setPageTransformEnabled(true) is called.
	 */
	private boolean isPageTransformEnabled;

	public LockScreenContentViewPager(@NonNull Context context) {

		super(context);

		isDirectTouchScrollingEnabled = false;

		this.setPageTransformer(false,

			(view, position) -> {

				transformPage(view, position);

			});

	}

	public LockScreenContentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {

		super(context, attrs);

		isDirectTouchScrollingEnabled = false;

		this.setPageTransformer(false,

			(view, position) -> {

				transformPage(view, position);

			});

	}

	private void transformPage(View page, float position) {

		// Pages of any other type are left untouched by the transformer.
		if (page instanceof AdWrapperLayout) {

			final AdWrapperLayout pageAdWrapper = ((AdWrapperLayout) page);

			if (isPageTransformEnabled) {

				pageAdWrapper.onViewPagerTransform(position);

			} else {

				pageAdWrapper.resetViewPagerTransform();

			}

		}

	}

	private enum DirectTouchInputMode {

		DISABLED,

		SELF_SCROLLING_ONLY,

		CHILD_VIEW_ONLY,

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// The same flag is returned for every event: when enabled, every gesture is taken from the
		// children; when disabled, the children always receive it.
		return this.isDirectTouchScrollingEnabled;

	}

	/**
	 * Ignores ACTION_DOWN events while direct touch scrolling is disabled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The extra callback runs for every event, including those that are then turned down.
		ActionOps.invokeNullSafe(auxOnTouchEventCallback);

		// Returning false for ACTION_DOWN tells the framework this view does not want the gesture,
		// so later events of that gesture normally are not delivered here.
		return ev.getAction() != MotionEvent.ACTION_DOWN || isDirectTouchScrollingEnabled ?
			super.onTouchEvent(ev) : false;

	}

	public void setAuxOnTouchEventCallback(Action callback) {
		auxOnTouchEventCallback = callback;
	}

	public void setDirectTouchScrollingEnabled(boolean enabled) {
		isDirectTouchScrollingEnabled = enabled;
	}

	public void setPageTransformEnabled(boolean enabled) {
		isPageTransformEnabled = enabled;
	}

	public interface OnPageAlphaChangeListener {
		void invoke(View pageView, float finalAlpha);
	}
}
