/*
 * Captures a layout entity together with a muted flag, an expanded flag and a native ad. A later
 * invoke() replays retryAcquisitions on that entity with exactly those captured values, so the
 * retry can be deferred or rescheduled as a plain Action.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.content.core.schedules.adStreams.programmatic.IGenericNativeAd;
import com.misarel.mx.java.elements.primitive.Action;

public final class LayoutUpdateAction<TAd extends IGenericNativeAd>
		implements Action
{
	public final boolean muted;
	public final boolean expanded;
	public final IGenericNativeAd nativeAd;
	public final AbstractUnifiedNativeAdLayoutEntity<?> layoutEntity;

	public LayoutUpdateAction(AbstractUnifiedNativeAdLayoutEntity<?> layoutEntity, boolean muted,
			boolean expanded, IGenericNativeAd nativeAd)
	{
		this.layoutEntity = layoutEntity;
		this.muted = muted;
		this.expanded = expanded;
		this.nativeAd = nativeAd;
	}

	@Override
	public final void invoke()
	{
		this.layoutEntity.retryAcquisitions(muted, expanded, nativeAd);
	}
}
