/*
 * Registers and runs the AdMob banner stream. At late init it declares a constructor for the
 * ADMOB_BANNER tag and registers an ad provider that looks ads up by ID in the
 * ProgrammaticAdController. Download messages are handled on the main looper, and each download
 * the base class allows creates one AdMobBannerAd, gives it a fixed ID string and adds it to the
 * stream.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import android.os.Looper;

import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdController;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.mx.java.init.InvokeOnInit;

final /*package*/ class AdMobBannerAdStream extends AdMobAdStream
{
//<editor-fold desc="Public API">

	public static final String AD_STREAM_TAG = "ADMOB_BANNER";

	@InvokeOnInit.Late(enabled = true)
	private static void onInit() {
		ProgrammaticAdStream.declareInstantiatorForAdTag(AD_STREAM_TAG, AdMobBannerAdStream::new);
		AdRecord.registerAdProvider(AD_STREAM_TAG, adId -> {
			// The explicit type argument makes the lookup return its result typed as
			// AdMobBannerAd.
			return ProgrammaticAdController.get().<AdMobBannerAd>getAd(adId);
		});
	}

//</editor-fold>

//<editor-fold desc="HandlerThreadProvider">

	@Override
	protected Looper declareAdDownloadMsgHandlerThreadLooper() {
		return Looper.getMainLooper();
	}

//</editor-fold>

//<editor-fold desc="Implementation (ProgrammaticAdStream)">

	@Override
	protected void onStartNewAdDownload() {
		_Log.d("onStartNewAdDownload()");

		final AdMobBannerAd ad = new AdMobBannerAd(this);
		ad.tempSolution_setAdId("ADMOB_BANNER.BANNER_AD_PLACEHOLDER_ID");
		addAd(ad);
	}

//</editor-fold>

//<editor-fold desc="Implementation">

	private AdMobBannerAdStream(int scheduleId, String streamId, Long expectedDurationSeconds /* nullable */) {
		super(scheduleId, streamId, expectedDurationSeconds);
	}

//</editor-fold>
}
