/*
 * Describes a native ad that reports its ad network, call-to-action text, image URL and media
 * adapter, and is told when it is attached to or detached from a layout.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.view.View;
import android.view.ViewGroup;

import com.taltator.addapptr.AdNetwork;

/**
 * Represents an Addapptr native ad.
 */
public interface IAddapptrNativeAd extends IAddapptrAd
{
//<editor-fold desc="API: Members">

	AddapptrNativeAdMediaAdapter getMediaAdapter();

	AdNetwork getNativeAdNetwork();

	String getCallToAction();

	String getImageUrl();

	/**
	 * These defaults give the same results as the static helpers in AddapptrNativeAdDefaults, so
	 * both must change together.
	 */
	default boolean isFromFacebookAdNetwork() {
		return getNativeAdNetwork() == AdNetwork.FACEBOOK;
	}

	default boolean isUnifiedNativeAdVariant() {
		switch (getNativeAdNetwork()) {
			case DFP:
			case ADMOB:
				return true;
			default:
				return false;
		}
	}

	void onAttachedToLayout(ViewGroup inflated, View contentRoot, View interactionRoot);
	void onDetachedFromLayout();

//</editor-fold>
}
