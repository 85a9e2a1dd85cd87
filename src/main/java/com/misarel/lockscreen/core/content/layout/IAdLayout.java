/*
 * Contract for an ad layout: it exposes its root ViewGroup, takes a debug content string and sets
 * vignette alpha.
 */
package com.misarel.lockscreen.core.content.layout;

import android.view.ViewGroup;

public interface IAdLayout {

	void debugUtil_setContentInfo(String arg);

	@Deprecated
	void adLayoutInit();

	ViewGroup getView();

	@Deprecated
	void setVignetteAlpha(float alpha);

	void setVignetteTargetAlpha(float alpha);
}
