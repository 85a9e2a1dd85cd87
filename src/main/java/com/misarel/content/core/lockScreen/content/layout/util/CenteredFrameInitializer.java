/*
 * A single shared Initializer that passes FrameLayout layout params to
 * GenericNativeAdLayoutEntity.initCenteredFrame, so that static setup can be used wherever an
 * Initializer is expected.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.widget.FrameLayout;

import com.misarel.mx.java.interfaces.Initializer;

public final class CenteredFrameInitializer
		implements Initializer<FrameLayout.LayoutParams>
{
	public static final CenteredFrameInitializer instance = new CenteredFrameInitializer();


	@Override
	public final void onInitialize(
			FrameLayout.LayoutParams layoutParams)
	{
		GenericNativeAdLayoutEntity.initCenteredFrame(layoutParams);
	}

	private CenteredFrameInitializer()
	{
		//denies explicit instantiation
	}
}
