/*
 * A single shared Initializer that passes FrameLayout layout params to
 * GenericNativeAdLayoutEntity.initTopAlignedFrame, so that static setup can be used wherever an
 * Initializer is expected.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.widget.FrameLayout;

import com.misarel.mx.java.interfaces.Initializer;

public final class TopAlignedFrameInitializer
		implements Initializer<FrameLayout.LayoutParams>
{
	public static final TopAlignedFrameInitializer instance = new TopAlignedFrameInitializer();

	@Override
	public final void onInitialize(
			FrameLayout.LayoutParams layoutParams)
	{
		GenericNativeAdLayoutEntity.initTopAlignedFrame(layoutParams);
	}

	private TopAlignedFrameInitializer()
	{
		//denies explicit instantiation
	}
}
