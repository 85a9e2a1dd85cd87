/*
 * A single shared Initializer that passes FrameLayout layout params to
 * GenericNativeAdLayoutEntity.initBottomAlignedFrame, so that static setup can be handed to any
 * code that expects an Initializer.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.widget.FrameLayout;

import com.misarel.mx.java.interfaces.Initializer;

public final class BottomAlignedFrameInitializer
		implements Initializer<FrameLayout.LayoutParams>
{
	public static final BottomAlignedFrameInitializer instance = new BottomAlignedFrameInitializer();

	@Override
	public final void onInitialize(
			FrameLayout.LayoutParams layoutParams)
	{
		GenericNativeAdLayoutEntity.initBottomAlignedFrame(layoutParams);
	}

	private BottomAlignedFrameInitializer()
	{
		//denies explicit instantiation
	}
}
