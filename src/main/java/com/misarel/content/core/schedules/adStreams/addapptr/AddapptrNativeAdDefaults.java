/*
 * Static helpers that classify a native ad by the network it reports through getNativeAdNetwork(),
 * taking the ad as an explicit self argument; they compute the same results as the default methods
 * on IAddapptrNativeAd.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.taltator.addapptr.AdNetwork;

@SuppressWarnings("mx:interface-default-methods-spec-violation")
public final class AddapptrNativeAdDefaults
{
//<editor-fold desc="Implementation">

	@SuppressWarnings("mx:opt-not-private") // (see mx:interface-default-methods-spec-violation above)
	public static boolean isFromFacebookAdNetwork(IAddapptrNativeAd self)
	{
		return self.getNativeAdNetwork() == AdNetwork.FACEBOOK;
	}

	@SuppressWarnings("mx:opt-not-private") // (see mx:interface-default-methods-spec-violation above)
	public static boolean isUnifiedNativeAdVariant(IAddapptrNativeAd self)
	{
		// Only DFP and ADMOB count as the unified variant; every other network, FACEBOOK included,
		// yields false, and a null network throws NullPointerException from the switch.
		switch (self.getNativeAdNetwork()) {
			case DFP:
			case ADMOB:
				return true;
			default:
				return false;
		}
	}

//</editor-fold>
}
