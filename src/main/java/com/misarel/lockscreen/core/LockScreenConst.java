package com.misarel.lockscreen.core;

import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.IdRes;

import com.misarel.mx.java.miscUtil.IntFlags;
import com.misarel.mx.java.time.TimeSpan;

public final class LockScreenConst {
	private LockScreenConst(){}

	/**
	 * larger values are layered above smaller ones; DEFAULT is 0.
	 */
	public final static class FxDepth {
		private FxDepth(){}

		/** specific UI element layoutting depth constants.
		 *  the default layoutting depth is {@link #DEFAULT} for all UI-controls unless specified otherwise. */
		public static final int DEFAULT = 0;

		/** above {@link #DEFAULT} */
		public final static int TUTORIAL_SPOTLIGHT = DEFAULT + 10;

		/** below {@link #DEFAULT} */
		public final static int PASSWORD_GUI_ROOT = DEFAULT - 5;

		/**
		 * works out to -25, below the password GUI root.
		 */
		public final static int PASSWORD_GUI_FEEDBACK = PASSWORD_GUI_ROOT - 20;

		/**
		 * works out to -50, the lowest depth here.
		 */
		public final static int DEBUG_FEEDBACK = FxDepth.PASSWORD_GUI_FEEDBACK - 25;
	}

	public final static class LayoutIDs {
		private LayoutIDs(){}

		/** the display pane with a fixed aspect ratio. */
		@IdRes public final static int CONTENT_ROOT_PANE = R.id.fixedAspectRatioPanel;

		/** the wrapper around the primary UI pane. */
		@IdRes public final static int PRIMARY_UI_PANE_WRAPPER = R.id.primaryUiWrapper;

		/** the upper widget pane. */
		@IdRes public final static int UPPER_WIDGET_PANE = R.id.upperWidgetPane;

		/** the lower widget pane. */
		@IdRes public final static int LOWER_WIDGET_PANE = R.id.lowerWidgetPane;
	}

	/**
	 * evaluated once at class load and needs the application already set up; display changes later
	 * are not reflected.
	 */
	public final static class UnlockingGesture {
		private UnlockingGesture(){}

		/** The minimum drag distance (in pixels) required for an unlocking gesture. */
		public final static float DRAG_DISTANCE_THRESHOLD = LockScreenAppEnvOps.cmToPx(1.25f);
	}



	/** the desired {@link android.view.View#getSystemUiVisibility()} flags while the screen is not turned on. */
	@SuppressLint("NewApi")
	public final static int DESIRED_SYSTEM_UI_VISIBILITY_FLAGS_FIRST_STAGE = ( new IntFlags()
			.add(SYSTEM_UI_FLAG_HIDE_NAVIGATION)
			.addConditional(SYSTEM_UI_FLAG_IMMERSIVE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			.getValue() );

	/** the desired {@link android.view.View#getSystemUiVisibility()} flags while the screen is turned on. */
	@SuppressLint("NewApi")
	public final static int DESIRED_SYSTEM_UI_VISIBILITY_FLAGS_SECOND_STAGE = ( new IntFlags()
			.add(SYSTEM_UI_FLAG_HIDE_NAVIGATION)
			.addConditional(SYSTEM_UI_FLAG_IMMERSIVE_STICKY, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			.getValue() );

	/**
	 * picks the sticky immersive flags while the screen is on and the plain immersive flags while
	 * it is off; both always hide the navigation bar.
	 */
	public static int evaluateCurrentDesiredLockScreenSystemUiVisibilityFlags(){
		if(LockScreenAppEnv.get().ScreenState.IsTurnedOn.get()){
			return DESIRED_SYSTEM_UI_VISIBILITY_FLAGS_SECOND_STAGE;
		}

		return DESIRED_SYSTEM_UI_VISIBILITY_FLAGS_FIRST_STAGE;
	}



	/** the maximum allowed duration for the LockScreen exit animation. */
	public final static TimeSpan MAX_ALLOWED_EXIT_ANIM_DURATION = TimeSpan.newSeconds(5.0);

	/** a suggested brightness-dimming value for UI components during the exit animation. */
	public final static float COMMON_WIDGET_DIMMING_VALUE = 0.27f;

	/** the suggested exit-animation speed. */
	public final static float COMMON_EXIT_ANIM_SPEED = 6;
}
