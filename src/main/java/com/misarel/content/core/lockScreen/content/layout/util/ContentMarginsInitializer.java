/*
 * A single shared Initializer that passes layout margins to
 * GenericNativeAdLayoutEntity.initContentMargins, so that static setup can be used wherever an
 * Initializer is expected.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.interfaces.Initializer;

public final class ContentMarginsInitializer
		implements Initializer<ViewOps.LayoutMargins>
{
	public static final ContentMarginsInitializer instance = new ContentMarginsInitializer();

	@Override
	public final void onInitialize(ViewOps.LayoutMargins margins)
	{
		GenericNativeAdLayoutEntity.initContentMargins(margins);
	}

	private ContentMarginsInitializer()
	{
		//denies explicit instantiation
	}
}
