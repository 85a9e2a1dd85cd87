/*
 * An Initializer bound to one native ad layout entity; when it is given layout margins, it has
 * that entity apply its main media top margin to them.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.interfaces.Initializer;

public final class MainMediaMarginsInitializer
		implements Initializer<ViewOps.LayoutMargins>
{
	public final GenericNativeAdLayoutEntity<?, ?, ?> layoutEntity;

	public MainMediaMarginsInitializer(GenericNativeAdLayoutEntity<?, ?, ?> layoutEntity)
	{
		this.layoutEntity = layoutEntity;
	}

	@Override
	public final void onInitialize(ViewOps.LayoutMargins margins)
	{
		layoutEntity.applyMainMediaTopMargin(margins);
	}
}
