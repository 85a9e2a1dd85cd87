/*
 * A single shared Initializer that passes FrameLayout layout params to
 * GenericNativeAdLayoutEntity.initVideoContentFrame, so that static setup can be handed to any
 * code expecting an Initializer.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.widget.FrameLayout;

import com.misarel.mx.java.interfaces.Initializer;

public final class VideoContentFrameInitializer
		implements Initializer<FrameLayout.LayoutParams>
{
	public static final VideoContentFrameInitializer instance = new VideoContentFrameInitializer();

	@Override
	public final void onInitialize(
			FrameLayout.LayoutParams layoutParams)
	{
		GenericNativeAdLayoutEntity.initVideoContentFrame(layoutParams);
	}

	private VideoContentFrameInitializer()
	{
		//denies explicit instantiation
	}
}
