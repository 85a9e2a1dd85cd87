/*
 * An Action bound to one CTA widget adapter; invoking it calls the adapter's onCtaAuxClick, which
 * is how the adapter's InputMonitoringView reports aux clicks back to the adapter that installed
 * it.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.content.core.schedules.adStreams.programmatic.IGenericNativeAd;
import com.misarel.content.core.schedules.adStreams.programmatic.IUnifiedNativeAd;
import com.misarel.mx.java.elements.primitive.Action;

public final class CtaAuxClickAction<TAd extends IGenericNativeAd & IUnifiedNativeAd>
		implements Action
{
	public final UnifiedNativeAdCtaWidgetAdapter<TAd> adapter;

	public CtaAuxClickAction(UnifiedNativeAdCtaWidgetAdapter<TAd> adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void invoke()
	{
		adapter.onCtaAuxClick();
	}
}
