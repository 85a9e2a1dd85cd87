/*
 * Holds onboarding-wide constants; the nested UiTransition groups the animation resources for
 * forward and back screen changes and applies the forward pair to an activity.
 */
package com.misarel.onboarding.core.engine.models;

import android.app.Activity;

import androidx.annotation.AnimRes;

import com.misarel.onboarding.core.R;

public final class OnboardingConfig
{
	
	public static final class UiTransition
	{
		
		@AnimRes
		public static final int STANDARD_ENTRY_ANIM = R.anim.sdk_enter_from_right_750ms;
		
		@AnimRes
		public static final int STANDARD_EXIT_ANIM = R.anim.exit_to_left_250ms;
		
		@AnimRes
		public static final int STANDARD_POP_ENTRY_ANIM = R.anim.enter_from_left_250ms;
		
		@AnimRes
		public static final int STANDARD_POP_EXIT_ANIM = R.anim.exit_to_right_250ms;
		
		/**
		 * The private constructor keeps UiTransition a static holder that is never instantiated.
		 */
		private UiTransition()
		{
		}
		
		public static void applyStandardPendingTransitionOverrideTo( Activity subject )
		{
			// Android applies this only when it is called right after startActivity or finish.
			// Only the forward pair is used here; the two pop animations are not applied.
			subject.overridePendingTransition( STANDARD_ENTRY_ANIM, STANDARD_EXIT_ANIM );
		}
	}
}
