package com.misarel.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.misarel.backend.BackendStub;
import com.misarel.backend.ContentEndpoints;
import com.misarel.content.core.lockScreen.content.layout.util.GenericBannerAdLayout;
import com.misarel.content.core.lockScreen.content.layout.util.GenericNativeAdLayout;
import com.misarel.content.core.lockScreen.content.layout.util.IGenericNativeAdLayout;
import com.misarel.content.core.lockScreen.content.layout.util.UnifiedNativeAdLayout;
import com.misarel.content.core.R;
import com.misarel.content.core.schedules.adStreams.DefaultAd;
import com.misarel.content.core.schedules.adStreams.debugUtil.DummyImpl_GenericNativeAd;
import com.misarel.content.core.schedules.adStreams.debugUtil.addapptr.DummyImpl_AddapptrAd_MSB;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.lockscreen.LockScreenTestEnv;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenService;
import com.misarel.lockscreen.core.content.layout.LockScreenDebugUtils;
import com.misarel.lockscreen.core.content.util.SimpleImageAdLayout;
import com.misarel.lockscreen.core.instance.LockScreenContentViewPager;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Each kind of ad the provider hands out (and the dummy ads of the debug tools) is laid out on the lock
 * screen by the layout the content registers for it: own image ads and the default ad as a full image,
 * native ads with their texts, banners with their banner view.
 */
@RunWith(MeoAppTestRunner.class)
public class AdRenderingTest {

	@Test
	public void eachAdTypeIsLaidOutInItsLayoutOnTheLockScreen() throws Exception {
		// Sets up the four programmatic streams and one own ad.
		BackendStub backend = ContentTestEnv.start();
		// the own ad comes after the programmatic ones (lower priority)
		ContentEndpoints.addSchedule(backend, ContentTestEnv.ownAdSchedule(10, "\"priorityId\":100", "100"));
		ContentEndpoints.addAd(backend, ContentTestEnv.ownAd("100", "Own"));
		ContentTestEnv.serveImage(backend, "/img/native.png");
		AATKit.feedNativeAd("lockNative", ContentTestEnv.nativeAd(backend, "Native title", "/img/native.png"));
		AATKit.feedNativeAd("lockUnified", ContentTestEnv.nativeAd(AdNetwork.ADMOB, backend, "Unified title", "/img/native.png"));
		AATKit.feedBannerAd("lockBanner", new AdConfig(AdNetwork.DFP, "/1234/banner", BannerSize.Banner320x50));
		ContentEndpoints.addSchedule(backend, ContentTestEnv.streamSchedule(20, "ADDAPPTR.lockNative"));
		ContentEndpoints.addSchedule(backend, ContentTestEnv.streamSchedule(21, "ADDAPPTR.lockUnified"));
		ContentEndpoints.addSchedule(backend, ContentTestEnv.streamSchedule(22, "ADDAPPTR_MULTISIZE_BANNER.lockBanner"));
		ContentEndpoints.addSchedule(backend, ContentTestEnv.streamSchedule(30, "ADMOB_BANNER.ca-app-pub-3940256099942544/6300978111"));
		ContentTestEnv.signInAndSync(backend);
		// Three opportunities are enough for the streams to fill their caches; the wait below
		// checks that it happened.
		for (int i = 0; i < 3; i++)
			ContentTestEnv.loadOpportunity();
		// One cached ad for each of the four programmatic schedules (native, unified, multi-size
		// banner, AdMob banner).
		SdkTestSupport.waitUntil(() -> ProgrammaticAdStream.computeTotalRuntimeCachedAdCount() == 4);

		Map<Class<?>, IAdBase> ads = new HashMap<>();
		// Five draws: the four programmatic ads, then the own ad. Keys are classes, so a repeated
		// class would leave one of the eight expected entries out.
		for (int i = 0; i < 5; i++) {
			IAdBase ad = ContentTestEnv.provider().getAd();
			ads.put(ad.getClass(), ad);
		}
		ads.put(DefaultAd.class, new DefaultAd());
		// the dummy ads of the content's debug tools (hot-swap buttons)
		ads.put(DummyImpl_GenericNativeAd.class, new DummyImpl_GenericNativeAd(R.drawable._16_by_9_aspect_ratio_test_image));
		ads.put(DummyImpl_AddapptrAd_MSB.class, new DummyImpl_AddapptrAd_MSB());

		// the lock screen shows each ad in turn (its hot-swap debug tool puts an ad in the current page)
		ShadowSettings.setCanDrawOverlays(true);
		MisarelSdkDefaults.getService(LockScreenService.class).enableLockscreen();
		LockScreenOverlay overlay = showLockScreen();
		Map<String, String> rendered = new HashMap<>();
		for (IAdBase ad : ads.values()) {
			// Page 0 is the current page, the one whose layout is read below.
			LockScreenDebugUtils.injectNewCustomAd(overlay, 0, () -> ad);
			frames();
			// Confirms the injected ad is the one shown before its layout is described.
			assertSame(ad, overlay.getFeaturedAd());
			rendered.put(ad.getClass().getSimpleName(), describe(adLayout(overlay)));
		}

		Map<String, String> expected = new HashMap<>();
		// One entry for each class put in the ads map; a missing or extra ad type makes the maps
		// differ.
		expected.put("AddapptrNativeAd", "GenericNativeAdLayout \"Native title\"");
		expected.put("AddapptrUnifiedNativeAd", "UnifiedNativeAdLayout \"Unified title\"");
		expected.put("AddapptrMultiSizeBannerAd", "GenericBannerAdLayout BannerPlacementLayout");
		expected.put("AdMobBannerAd", "GenericBannerAdLayout PublisherAdView");
		expected.put("MisarelAd", "SimpleImageAdLayout");
		expected.put("DefaultAd", "SimpleImageAdLayout");
		expected.put("DummyImpl_GenericNativeAd", "GenericNativeAdLayout \"Dummy Title\"");
		expected.put("DummyImpl_AddapptrAd_MSB", "GenericBannerAdLayout ImageView");
		assertEquals(expected, rendered);
	}

	/** The layout's kind, with the header text of a native ad layout or the view inside a banner layout. */
	private static String describe(View layout) {
		String kind = layout.getClass().getSimpleName();
		if (layout instanceof IGenericNativeAdLayout)
			return kind + " \"" + ((IGenericNativeAdLayout) layout).getHeaderTextView().getText() + "\"";
		if (layout instanceof GenericBannerAdLayout) {
			ViewGroup banner = ((GenericBannerAdLayout) layout).getContentViewDest();
			// "(empty)" means the banner view was never attached to the layout.
			return kind + " " + (banner.getChildCount() == 0 ? "(empty)" : banner.getChildAt(0).getClass().getSimpleName());
		}
		return kind;
	}

	/** Turns the screen off and on: the lock screen comes up and is shown, with its host activity. */
	private static LockScreenOverlay showLockScreen() {
		// frames only when the clock is moved: the lock screen renders continuously while shown
		ShadowChoreographer.setPaused(true);
		LockScreenTestEnv.screenOff();
		// The host activity starts while the screen is off, so it is up when the screen turns on.
		Robolectric.buildActivity(LockScreenBackgroundActivity.class).setup();
		LockScreenTestEnv.screenOn();
		frames();
		LockScreenOverlay overlay = LockScreenTestEnv.overlay();
		assertNotNull("no lock screen window", overlay);
		return overlay;
	}

	/** Lets a few frames pass (layout passes, the pager's page changes). */
	private static void frames() {
		// With the choreographer paused, frames run only as the clock moves; 500 ms lets layout
		// and page changes settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The layout the lock screen's content pager shows for the current ad. */
	private static View adLayout(LockScreenOverlay overlay) {
		LockScreenContentViewPager pager = overlay.getRootPanel().findViewById(com.misarel.lockscreen.core.R.id.contentViewPager);
		// The first type found wins, so this order decides the result when one layout holds
		// another of these types.
		for (Class<? extends View> type : new Class[] {UnifiedNativeAdLayout.class, GenericNativeAdLayout.class, GenericBannerAdLayout.class, SimpleImageAdLayout.class}) {
			View layout = ViewOps.findViewOfTypeFrom(pager, type, HierarchySearchMode.CHILDREN_RECURSIVE);
			if (layout != null)
				return layout;
		}
		throw new AssertionError("no ad layout in the content pager");
	}
}
