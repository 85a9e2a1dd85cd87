/*
 * Ad stream that supplies AdMob native ads. At late init it registers its constructor under the
 * ADMOB tag so streams for that tag can be created. Each download request creates a new
 * AdMobNativeAd and starts its load, and the ad adds itself to this stream once loaded.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import android.os.Looper;

import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.mx.java.LogTag;
import com.misarel.mx.java.init.InvokeOnInit;

final
class AdMobNativeAdStream extends AdMobAdStream {
	//region Constants: Private
	private static
	final String LOGTAG =
			LogTag.create(AdMobNativeAdStream.class);
	//endregion Constants: Private

	//region Constructors
	public
	AdMobNativeAdStream(int scheduleId, final String source, Long timestamp) {
		super(scheduleId, source, timestamp);
	}
	//endregion Constructors

	//region Methods: Static[Init]
	@InvokeOnInit.Late(enabled=true)
	private static
	void onInit() {
		ProgrammaticAdStream.declareInstantiatorForAdTag(
				AdMobNativeAd.AD_TAG,
				AdMobNativeAdStream::new);
	}
	//endregion Methods: Static[Init]

	//region Overrides
	@Override
	protected
	Looper declareAdDownloadMsgHandlerThreadLooper() {
		// Download messages run on the main looper, which matches the UI-thread load in
		// uiThreadDownloadAd.
		return Looper.getMainLooper();
	}

	@Override
	protected
	void onStartNewAdDownload() {
		AdMobNativeAd ad = new AdMobNativeAd(this);
		ad.uiThreadDownloadAd();
	}
	//endregion Overrides
}
