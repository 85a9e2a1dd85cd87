/*
 * Adapts an AdMobNativeAd to the Action interface so its video lifecycle callbacks can call
 * onVideoContentDetected.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import com.misarel.mx.java.elements.primitive.Action;

public final
class VideoContentDetectedAction implements Action {
	public final AdMobNativeAd ad;

	public VideoContentDetectedAction(AdMobNativeAd ad) {
		this.ad = ad;
	}

	@Override
	public final
	void invoke() {
		this.ad.onVideoContentDetected();
	}
}
