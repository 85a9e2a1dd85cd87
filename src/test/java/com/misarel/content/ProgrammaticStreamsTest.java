package com.misarel.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.misarel.backend.BackendStub;
import com.misarel.backend.ContentEndpoints;
import com.misarel.content.core.apiImpl.MisarelContentModule;
import com.misarel.content.core.schedules.adStreams.addapptr.AddapptrMultiSizeBannerAd;
import com.misarel.content.core.schedules.adStreams.addapptr.AddapptrNativeAd;
import com.misarel.content.core.schedules.adStreams.programmatic.IGenericBannerAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Programmatic ad streams: schedules of type 2 name a network and a placement or ad unit; the stream
 * requests ads from the network's SDK, keeps what it receives in memory (at most five ads in all) and
 * hands them to the lock screen through the content provider.
 */
@RunWith(MeoAppTestRunner.class)
public class ProgrammaticStreamsTest {

	@Test
	public void addApptrStreamsHandOverTheAdsAatKitLoadsAtLockScreenLoadOpportunities() throws Exception {
		BackendStub backend = ContentTestEnv.start();
		ContentTestEnv.serveImage(backend, "/img/native.png");
		AATKit.feedNativeAd("lockNative", ContentTestEnv.nativeAd(backend, "Native title", "/img/native.png"));
		AATKit.feedBannerAd("lockBanner", new AdConfig(AdNetwork.DFP, "/1234/banner", BannerSize.Banner320x50));
		ContentEndpoints.addSchedule(backend, ContentTestEnv.streamSchedule(20, "ADDAPPTR.lockNative"));
		ContentEndpoints.addSchedule(backend, ContentTestEnv.streamSchedule(21, "ADDAPPTR_MULTISIZE_BANNER.lockBanner"));
		ContentTestEnv.signInAndSync(backend);
		// The sync only stores the schedules; the streams get their ads at lock-screen load
		// opportunities.
		assertEquals("nothing is loaded outside the lock screen", 0, ProgrammaticAdStream.computeTotalRuntimeCachedAdCount());

		// one placement is loaded per load opportunity (lock-screen host activity resumed, screen on)
		ContentTestEnv.loadOpportunity();
		// Two placements need two opportunities. Loading may end after loadOpportunity returns, so
		// wait for the count.
		ContentTestEnv.loadOpportunity();
		SdkTestSupport.waitUntil(() -> ProgrammaticAdStream.computeTotalRuntimeCachedAdCount() == 2);

		IAdBase first = ContentTestEnv.provider().getAd();
		IAdBase second = ContentTestEnv.provider().getAd();
		// The test does not fix which stream's ad getAd returns first, so the two are sorted by
		// type.
		AddapptrNativeAd nativeAd = (AddapptrNativeAd) (first instanceof AddapptrNativeAd ? first : second);
		IGenericBannerAd bannerAd = (IGenericBannerAd) (first instanceof AddapptrNativeAd ? second : first);
		assertEquals("Native title", nativeAd.getTitle());
		assertEquals("Install", nativeAd.getCallToAction());
		assertTrue(bannerAd instanceof AddapptrMultiSizeBannerAd);
		assertTrue(bannerAd.getPlacementLayout() instanceof BannerPlacementLayout);
		// Each getAd takes its ad out of memory, so the count is back to zero.
		assertEquals("handed over once", 0, ProgrammaticAdStream.computeTotalRuntimeCachedAdCount());
	}

	@Test
	public void adMobStreamsRequestAdsFromGoogleMobileAds() throws Exception {
		BackendStub backend = ContentTestEnv.start();
		// Google's published sample ad units
		ContentEndpoints.addSchedule(backend, ContentTestEnv.streamSchedule(30, "ADMOB_BANNER.ca-app-pub-3940256099942544/6300978111"));
		ContentEndpoints.addSchedule(backend, ContentTestEnv.streamSchedule(31, "ADMOB.ca-app-pub-3940256099942544/2247696110"));
		ContentTestEnv.signInAndSync(backend);
		SdkTestSupport.settle();

		// the banner ad is handed over at once and loads its creative when about to be shown; the native
		// stream's loader request stays open (no ad server reachable here)
		assertEquals(1, ProgrammaticAdStream.computeTotalRuntimeCachedAdCount());
		IGenericBannerAd banner = (IGenericBannerAd) ContentTestEnv.provider().getAd();
		PublisherAdView adView = (PublisherAdView) banner.getPlacementLayout();
		assertEquals("ca-app-pub-3940256099942544/6300978111", adView.getAdUnitId());
		assertFalse(adView.isLoading());
		// The banner starts loading its creative only here; before this the view is not loading.
		banner.onUsageImminent(null);
		assertTrue(adView.isLoading());
	}

	@Test
	public void programmaticAdsStayInMemoryUpToFiveInAll() throws Exception {
		BackendStub backend = ContentTestEnv.start();
		ContentTestEnv.serveImage(backend, "/img/native.png");
		for (int i = 1; i <= 7; i++)
			AATKit.feedNativeAd("lockNative", ContentTestEnv.nativeAd(backend, "Native " + i, "/img/native.png"));
		ContentEndpoints.addSchedule(backend, ContentTestEnv.streamSchedule(20, "ADDAPPTR.lockNative"));
		ContentTestEnv.signInAndSync(backend);

		for (int i = 1; i <= 7; i++) {
			// Each round is one ADS sync and one load opportunity. The count grows by one per
			// round up to the cap, so rounds 6 and 7 still show 5.
			ContentTestEnv.sync(MisarelContentModule.SyncWithServer.ADS);
			ContentTestEnv.loadOpportunity();
			SdkTestSupport.settle();
			assertEquals(Math.min(i, 5), ProgrammaticAdStream.computeTotalRuntimeCachedAdCount());
		}
		// Seven ads were fed and five taken into memory, so two stay queued in AATKit for the
		// placement.
		assertTrue(AATKit.getDebugInfo(), AATKit.getDebugInfo().contains("lockNative (Native) ads left: 2"));
	}
}
