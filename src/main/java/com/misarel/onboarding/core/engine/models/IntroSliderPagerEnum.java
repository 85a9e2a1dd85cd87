/*
 * Lists the three swipeable tutorial pages in display order, each pairing a title key with the
 * layout resource that draws the page.
 */
package com.misarel.onboarding.core.engine.models;

import com.misarel.onboarding.core.R;

/**
 * Page enum creating the tutorial (3 tutorial pages, swipeable)
 */
public enum IntroSliderPagerEnum {
	TUTORIAL_1("example_intro_slider_1", R.layout.example_intro_slider_1),
	TUTORIAL_2("example_intro_slider_2", R.layout.example_intro_slider_2),
	TUTORIAL_3("example_intro_slider_3", R.layout.example_intro_slider_3);
	
	/**
	 * Held as a string, so it has to be resolved by name rather than used directly as an int
	 * resource id.
	 */
	private String mTitleResId;
	
	private int mLayoutResId;
	
	IntroSliderPagerEnum(String titleResId,
	                     int layoutResId) {
		mTitleResId = titleResId;
		mLayoutResId = layoutResId;
	}
	
	public int getLayoutResId() {
		return mLayoutResId;
	}
	
	public String getTitleResId() {
		return mTitleResId;
	}
}
