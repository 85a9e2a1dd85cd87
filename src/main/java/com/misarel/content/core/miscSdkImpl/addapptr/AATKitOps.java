/*
 * Static helpers that read an AATKit native ad's network and its text and image fields, with
 * special handling for ads from the SMARTAD network. The description, call-to-action and URL
 * getters call each other, so callers should use them together rather than mixing them with the
 * raw AATKit getters.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.ad.NativeAdData;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.StringOps;

public final class AATKitOps
{
	//General

	private AATKitOps() {
	}

	public static boolean isFromFacebookAdNetwork(final NativeAdData adData) {
		final AdNetwork adNetwork = AATKit.getNativeAdNetwork(adData)
		;
		return adNetwork == AdNetwork.FACEBOOK;
	}

	/**
	 * Returns true only for ADMOB and DFP ads.
	 */
	public static boolean isUnifiedNativeAdVariant(final NativeAdData adData) {
		final AdNetwork adNetwork = AATKit.getNativeAdNetwork(adData)
		;
		switch(adNetwork) {
			case ADMOB:
			case DFP: {
				return true;
			}
			default: return false;
		}
	}


	//Workarounds

	public static String tempWorkaround__getNativeAdCallToAction(final NativeAdData adData)
	{
		// For SMARTAD, if the call-to-action equals the adjusted description, the raw description
		// is returned instead. For example, with description "Buy" and call-to-action "Buy now",
		// the adjusted description is "Buy now", so this returns "Buy".
		if(adData.getNetwork() == AdNetwork.SMARTAD &&
		   ObjectOps.genericEquals(AATKit.getNativeAdCallToAction(adData), tempWorkaround__getNativeAdDescription(adData)))
		{
			return AATKit.getNativeAdDescription(adData);
		}
		else {
			return AATKit.getNativeAdCallToAction(adData);
		}
	}
	public static String tempWorkaround__getNativeAdDescription(final NativeAdData adData)
	{
		if(adData.getNetwork() == AdNetwork.SMARTAD) {
			// Returns the longer of description and call-to-action, as chosen by StringOps.
			return StringOps.yieldLongestNullable(AATKit.getNativeAdDescription(adData), AATKit.getNativeAdCallToAction(adData));
		}
		else {
			return AATKit.getNativeAdDescription(adData);
		}
	}
	public static String tempWorkaround__getNativeAdIconUrl(final NativeAdData adData)
	{
		return
		tempWorkaround__isExceptionOnNullImageUrl(adData) ?
		null
		: AATKit.getNativeAdIconUrl(adData);
	}
	public static String tempWorkaround__getNativeAdImageUrl(final NativeAdData adData)
	{
		return
		tempWorkaround__isExceptionOnNullImageUrl(adData) ?
		AATKit.getNativeAdIconUrl(adData)  //(falls back to the icon image)
		: AATKit.getNativeAdImageUrl(adData);
	}
	/**
	 * True only for SMARTAD ads that have an icon URL but no image URL. In that case the image
	 * getter returns the icon URL and the icon getter returns null.
	 */
	public static boolean tempWorkaround__isExceptionOnNullImageUrl(final NativeAdData adData)
	{
		return
		AATKit.getNativeAdImageUrl(adData) == null
		&&
		adData.getNetwork() == AdNetwork.SMARTAD
		&&
		AATKit.getNativeAdIconUrl(adData) != null;
	}
}
