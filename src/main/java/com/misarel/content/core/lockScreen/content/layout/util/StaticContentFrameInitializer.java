/*
 * A single shared Initializer that passes FrameLayout layout params to
 * GenericNativeAdLayoutEntity.initStaticContentFrame, so that static setup can be handed to any
 * code expecting an Initializer.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.widget.FrameLayout;

import com.misarel.mx.java.interfaces.Initializer;

public final class StaticContentFrameInitializer
		implements Initializer<FrameLayout.LayoutParams>
{
	public static final StaticContentFrameInitializer instance = new StaticContentFrameInitializer();

	@Override
	public final void onInitialize(
			FrameLayout.LayoutParams layoutParams)
	{
		GenericNativeAdLayoutEntity.initStaticContentFrame(layoutParams);
	}

	private StaticContentFrameInitializer()
	{
		//denies explicit instantiation
	}
}
