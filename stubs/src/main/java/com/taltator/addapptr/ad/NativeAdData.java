// Stand-in for the AATKit ad SDK (not served anywhere): one native ad with its texts and asset URLs.
// A test or the start command builds these and feeds them to a placement (AATKit.feedNativeAd).
package com.taltator.addapptr.ad;

import android.view.ViewGroup;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.AdType;

public class NativeAdData {
	/** A loaded native ad may be shown for one hour. */
	static final long LIFETIME_MILLIS = 60 * 60 * 1000;

	final AdNetwork network;
	public final String title;
	public final String description;
	public final String callToAction;
	public final String imageUrl;
	public final String iconUrl;
	public final String advertiser;
	public final NativeAd.NativeAdRating rating;
	private long loadTime;
	private ViewGroup attachedLayout;

	public NativeAdData(AdNetwork network, String title, String description, String callToAction, String imageUrl,
			String iconUrl, String advertiser, NativeAd.NativeAdRating rating) {
		this.network = network;
		this.title = title;
		this.description = description;
		this.callToAction = callToAction;
		this.imageUrl = imageUrl;
		this.iconUrl = iconUrl;
		this.advertiser = advertiser;
		this.rating = rating;
	}

	public AdNetwork getNetwork() {
		return network;
	}

	public AdType getAdType() {
		return AdType.NATIVE;
	}

	public boolean isReady() {
		return loadTime != 0 && !isExpired();
	}

	public boolean isExpired() {
		return loadTime != 0 && System.currentTimeMillis() - loadTime > LIFETIME_MILLIS;
	}

	/** Marks the ad as loaded now; AATKit calls this when it hands the ad out. */
	public void markLoaded() {
		loadTime = System.currentTimeMillis();
	}

	/** Records the layout the app shows this ad in (null: none); AATKit calls this. */
	public void attach(ViewGroup layout) {
		attachedLayout = layout;
	}
}
