/*
 * Dialog wrapper for custom tutorial pages that fades its content in when it appears and fades it
 * out on both cancellation and dismissal. The superclass calls the three animation factories
 * overridden here, and this class supplies only the animations, all sharing one duration.
 */
package com.misarel.lockscreen.core.tutorials;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.misarel.mx.android.uiUtil.FadeInAnimation;
import com.misarel.mx.android.uiUtil.FadeOutAnimation;
import com.misarel.mx.android.uiUtil.activityless.ActivitylessDialogWrapper;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.time.TimeSpan;

@SuppressWarnings({"WeakerAccess", "RedundantSuppression", "unused"})
public class CustomTutorialPageWrapper extends ActivitylessDialogWrapper {

	// One shared duration of 1/3 s (about 333 ms) keeps the appearance fade and both exit fades
	// the same length.
	private static final TimeSpan COMMON_ANIM_DURATION = TimeSpan.newSeconds(1.0f/3.0f);

	public CustomTutorialPageWrapper(FrameLayout parentLayout, View contentLayoutRoot) {
		super(parentLayout, contentLayoutRoot);
	}

	public CustomTutorialPageWrapper(IScopeHolder parentObject,
	                                 FrameLayout parentLayout,
	                                 View contentLayoutRoot) {

		super(parentObject, parentLayout, contentLayoutRoot);
	}

	@Override
	protected Animation instantiateAppearanceAnim() {
		return new FadeInAnimation(COMMON_ANIM_DURATION);
	}

	@Override
	protected Animation instantiateCancellationAnim() {
		return new FadeOutAnimation(COMMON_ANIM_DURATION);
	}

	@Override
	protected Animation instantiateDismissalAnim() {
		return new FadeOutAnimation(COMMON_ANIM_DURATION);
	}
}
