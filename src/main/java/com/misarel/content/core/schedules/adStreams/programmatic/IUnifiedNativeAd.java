/*
 * Describes a native ad as a set of optional display fields and an image bitmap, any of which may
 * be null. It also has hooks that bind the ad to a Google Mobile Ads UnifiedNativeAdView and
 * release it, and a control for video volume.
 */
package com.misarel.content.core.schedules.adStreams.programmatic;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.misarel.lockscreen.api.IAdBase;

public interface IUnifiedNativeAd
extends IAdBase
{
	boolean
	isVideoAd();

	@Nullable String
	getAdvertiserName();


	@Nullable String
	getCallToAction();


	@Nullable Double
	getStarRating();


	@Nullable String
	getStoreName();


	@Nullable String
	getPriceText();






	@Nullable Bitmap
	tryGetImageBitmap();





	@Nullable String
	debugUtil_getMediationAdapterClassName();



	void
	onAttachedToLayout(UnifiedNativeAdView targetNativeAdView);

	void
	onDetachedFromLayout();

	void
	setVideoVolume(float volume);
}
