/*
 * A single shared Initializer that passes FrameLayout layout params to
 * GenericNativeAdLayoutEntity.initStartAlignedFrame, so that static setup can be handed to any
 * code expecting an Initializer.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.widget.FrameLayout;

import com.misarel.mx.java.interfaces.Initializer;

public final class StartAlignedFrameInitializer
		implements Initializer<FrameLayout.LayoutParams>
{
	public static final StartAlignedFrameInitializer instance = new StartAlignedFrameInitializer();

	@Override
	public final void onInitialize(
			FrameLayout.LayoutParams layoutParams)
	{
		GenericNativeAdLayoutEntity.initStartAlignedFrame(layoutParams);
	}

	private StartAlignedFrameInitializer()
	{
		//denies explicit instantiation
	}
}
