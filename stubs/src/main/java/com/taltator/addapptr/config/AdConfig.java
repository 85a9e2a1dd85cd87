// Stand-in for the AATKit ad SDK (not served anywhere): which network and ad unit a banner came from.
// A test or the start command feeds one per banner ad (AATKit.feedBannerAd).
package com.taltator.addapptr.config;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.AdType;
import com.taltator.addapptr.BannerSize;

public class AdConfig {
	private final AdNetwork network;
	private final String adId;
	private final BannerSize bannerSize;
	private final AdType size = AdType.BANNER;

	public AdConfig(AdNetwork network, String adId, BannerSize bannerSize) {
		this.network = network;
		this.adId = adId;
		this.bannerSize = bannerSize;
	}

	public AdNetwork getNetwork() {
		return network;
	}

	public String getAdId() {
		return adId;
	}

	public BannerSize getBannerSize() {
		return bannerSize;
	}
}
